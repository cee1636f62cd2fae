// Stand-in for xUtils 2's HttpUtils: real HTTP over HttpURLConnection on a worker thread, every
// callback posted to the main looper. send() does a form POST and hands back the body text;
// download() streams the response into a file, reporting progress.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final int TIMEOUT = 15 * 1000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Returns nothing instead of xUtils' HttpHandler, so a request can't be cancelled. The method
     * argument is ignored, and every call is sent as a POST.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        main().post(callBack::onStart);
        POOL.execute(() -> {
            try {
                HttpURLConnection c = open(url);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(params.toFormString().getBytes(StandardCharsets.UTF_8));
                }
                check(c);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
                }
                T body = (T) new String(buf.toByteArray(), charset(c.getContentType()));
                main().post(() -> callBack.onSuccess(new ResponseInfo<>(body)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    /**
     * Returns nothing instead of xUtils' HttpHandler, so a download can't be paused or cancelled.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         RequestCallBack<File> callBack) {
        main().post(callBack::onStart);
        POOL.execute(() -> {
            try {
                File file = new File(target);
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection c = open(url);
                if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
                int code = check(c);
                if (code != HttpURLConnection.HTTP_PARTIAL) have = 0;
                long len = c.getContentLengthLong();
                long total = len < 0 ? -1 : have + len;
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null) dir.mkdirs();
                long current = have;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                    byte[] b = new byte[8192];
                    long last = 0;
                    for (int n; (n = in.read(b)) != -1; ) {
                        out.write(b, 0, n);
                        current += n;
                        if (System.nanoTime() - last > 200_000_000L) {
                            last = System.nanoTime();
                            loading(callBack, total, current);
                        }
                    }
                }
                loading(callBack, total, current);
                String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
                if (name != null) {
                    File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
                    if (file.renameTo(renamed)) file = renamed;
                }
                File result = file;
                main().post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        return c;
    }

    /** Returns the status code; a non-2xx status is an HttpException. */
    private static int check(HttpURLConnection c) throws IOException, HttpException {
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) throw new HttpException(code + " " + c.getResponseMessage());
        return code;
    }

    private void loading(RequestCallBack<?> callBack, long total, long current) {
        main().post(() -> callBack.onLoading(total, current, false));
    }

    private void fail(RequestCallBack<?> callBack, Exception e) {
        HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        main().post(() -> callBack.onFailure(he, msg));
    }

    private static Charset charset(String contentType) {
        Matcher m = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE)
                .matcher(contentType == null ? "" : contentType);
        return m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
    }

    private static String fileName(String disposition) {
        Matcher m = Pattern.compile("filename=\"?([^\";/\\\\]+)").matcher(disposition == null ? "" : disposition);
        return m.find() ? m.group(1).trim() : null;
    }
}
