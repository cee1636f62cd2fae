/*
 * Defines the app's custom permission names as string constants in a nested permission class, each
 * prefixed with the app package, so other code can reference them by field.
 */
package com.talmevan.taoyoutong;

public final class Manifest { 

    public static final class permission {
        public static final String C2D_MESSAGE="com.talmevan.taoyoutong.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.talmevan.taoyoutong.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.talmevan.taoyoutong.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.talmevan.taoyoutong.permission.PROCESS_PUSH_MSG";
    } 
}
