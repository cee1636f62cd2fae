// Stand-in for Luban (top.zibin.luban), the image compressor. launch() works through the files in
// order on a worker thread: a file the filter rejects, or one no bigger than ignoreBy KB, comes
// back as it is; any other is decoded with a power-of-two inSampleSize (longest side <= 1280 px)
// and written as JPEG (PNG when focusAlpha) into the target dir. Callbacks run on the main looper.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Luban, which turns JPEG photos upright from their EXIF orientation, this decodes without
 * any rotation, so a photo stored sideways comes back sideways.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private boolean focusAlpha;
        private CompressionPredicate predicate;
        private OnRenameListener renameListener;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<File> list) {
            files.addAll(list);
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            renameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            compressListener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            List<File> todo = new ArrayList<>(files);
            Thread t = new Thread(() -> {
                for (File f : todo) {
                    main.post(() -> { if (compressListener != null) compressListener.onStart(); });
                    try {
                        File out = compress(f);
                        main.post(() -> { if (compressListener != null) compressListener.onSuccess(out); });
                    } catch (Exception e) {
                        main.post(() -> { if (compressListener != null) compressListener.onError(e); });
                    }
                }
            }, "Luban");
            t.setDaemon(true);
            t.start();
        }

        private File compress(File in) throws IOException {
            String path = in.getAbsolutePath();
            if ((predicate != null && !predicate.apply(path)) || in.length() <= ignoreKb * 1024L) return in;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(in, o);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            Bitmap bitmap = decode(in, o);
            if (bitmap == null) throw new IOException("cannot decode image " + path);
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getPath());
            dir.mkdirs();
            String name = renameListener != null ? renameListener.rename(path) : null;
            if (TextUtils.isEmpty(name)) name = System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg";
            File out = new File(dir, name);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static Bitmap decode(File f, BitmapFactory.Options o) throws IOException {
            try (InputStream is = new BufferedInputStream(new FileInputStream(f))) {
                return BitmapFactory.decodeStream(is, null, o);
            }
        }
    }
}
