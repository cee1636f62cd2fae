// Stand-in for Umeng U-Share (com.umeng.socialize): an image from a drawable resource (a share thumbnail, not sent).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
