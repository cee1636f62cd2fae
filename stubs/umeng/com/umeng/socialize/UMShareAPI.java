// Stand-in for Umeng U-Share (com.umeng.socialize): hands the chooser's result to the pending share's listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    static final int REQUEST_SHARE = 0x5A5E;
    private static final UMShareAPI instance = new UMShareAPI();
    UMShareListener pending;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || pending == null) return;
        UMShareListener l = pending;
        pending = null;
        // Listeners always get a null platform here, and onError is never called, unlike Umeng,
        // which names the platform.
        if (resultCode == Activity.RESULT_OK) l.onResult(null);
        else l.onCancel(null);
    }
}
