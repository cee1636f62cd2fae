/*
 * Reports whether a connected network exists through the system ConnectivityManager. A missing
 * service and no active network both give false.
 */
package com.talmevan.taoyoutong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseUtils {

    /** Whether a network connection is up. */
    public static boolean isNetWork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
