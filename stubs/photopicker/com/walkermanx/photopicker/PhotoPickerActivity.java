// Stand-in for walkermanx PhotoPicker's picker screen: a window-less activity that opens the
// system image picker, copies each chosen content:// image into the cache dir, and returns
// RESULT_OK with the earlier selection plus the new file paths (at most MAX_COUNT) under
// PhotoPicker.KEY_SELECTED_PHOTOS.
package com.walkermanx.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private static final int PICK = 1;
    private ArrayList<String> selected;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = getIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max - selected.size() > 1);
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> result = new ArrayList<>(selected);
            for (Uri uri : uris) {
                if (result.size() >= max) break;
                try {
                    result.add(toFile(uri, result.size()));
                } catch (IOException ignored) {
                    // an unreadable pick is left out
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, result));
        }
        finish();
    }

    /** A local file path for the picked image: file:// as is, content:// copied into the cache. */
    private String toFile(Uri uri, int n) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String type = null;
        try {
            type = getContentResolver().getType(uri);
        } catch (RuntimeException e) {
            // no type known for this provider (e.g. on a host without the provider's process)
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(getCacheDir(), "photopicker");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + n + "." + (ext != null ? ext : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] b = new byte[8192];
            for (int r; (r = in.read(b)) != -1; ) os.write(b, 0, r);
        }
        return out.getAbsolutePath();
    }
}
