package com.talmevan.taoyoutong.util;

import java.io.File;

public class FileUtils {

    /** The app's folder for compressed images; created if missing. */
    public static String getPath() {
        File dir = new File(ContextUtil.getContext().getCacheDir(), "luban");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
