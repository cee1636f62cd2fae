// Stand-in for the Baidu Map SDK (com.baidu.mapapi): nothing to initialise, there is no map service here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
