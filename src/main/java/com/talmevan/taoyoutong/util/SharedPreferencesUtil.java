/*
 * Stores every value as its toString() in one private preferences file. getData therefore returns
 * a String or null, whatever type was put, and callers must cast and parse it. putData writes
 * synchronously with commit. Both methods need ContextUtil's context to be set already.
 */
package com.talmevan.taoyoutong.util;

import android.content.Context;
import android.content.SharedPreferences;

/** String key/value store in the preferences file "share_data" (the add-goods form draft). */
public class SharedPreferencesUtil {

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static void putData(String key, Object value) {
        sp().edit().putString(key, value == null ? null : value.toString()).commit();
    }

    public static Object getData(String key, Object defValue) {
        return sp().getString(key, defValue == null ? null : defValue.toString());
    }
}
