// Stand-in for Umeng U-Share (com.umeng.socialize): open() offers the text, link and file through Android's
// ACTION_SEND chooser (no Umeng service here); the outcome reaches the listener via UMShareAPI.onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private String text;
    private File file;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    /** the chooser lists whatever the device offers */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        if (text != null) body.append(text);
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.title);
            if (body.length() > 0) body.append('\n');
            body.append(web.title).append('\n').append(web.description).append('\n').append(web.url);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (file != null) {
            send.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send.setType("application/octet-stream");
        } else {
            send.setType("text/plain");
        }
        UMShareAPI.get(activity).pending = listener;
        // Umeng passes the chosen platform to onStart. Here it gets null, and it fires before the
        // user has picked any target.
        if (listener != null) listener.onStart(null);
        activity.startActivityForResult(Intent.createChooser(send, "分享"), UMShareAPI.REQUEST_SHARE);
    }
}
