// Stand-in for the Alibaba Cloud OSS client. The app's hard-coded cloud endpoint is not reachable
// here, so asyncPutObject HTTP-PUTs the file's bytes to the backend stand-in at
// <backend.url>oss/<objectKey> (the address Constant.AliOSSUrlPre + key serves it back from).
// As in the SDK, progress and completion callbacks run on the client's worker threads.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private final ClientConfiguration conf;
    private final ExecutorService pool;

    /**
     * Context, endpoint and credential provider are all ignored, so uploads go unsigned and never
     * reach the endpoint, unlike the SDK client, which signs and addresses each request with them.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.conf = conf;
        this.pool = Executors.newFixedThreadPool(conf.maxConcurrentRequest, r -> {
            Thread t = new Thread(r, "OSSClient");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Returns no OSSAsyncTask, so an upload can't be cancelled or waited on, unlike the SDK.
     */
    @Override
    public void asyncPutObject(PutObjectRequest request,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        pool.execute(() -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    PutObjectResult result = put(request);
                    completedCallback.onSuccess(request, result);
                    return;
                } catch (ServiceException e) {
                    completedCallback.onFailure(request, null, e);
                    return;
                } catch (IOException | RuntimeException e) {
                    if (attempt >= conf.maxErrorRetry) {
                        completedCallback.onFailure(request, new ClientException(e), null);
                        return;
                    }
                }
            }
        });
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        String base = System.getProperty("backend.url", "http://127.0.0.1:8765/");
        URL url = new URL(base + "oss/" + request.getObjectKey());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(conf.connectionTimeout);
        c.setReadTimeout(conf.socketTimeout);
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(total);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
        try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
            byte[] b = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
                sent += n;
                if (progress != null) progress.onProgress(request, sent, total);
            }
        }
        int code = c.getResponseCode();
        String requestId = header(c, "x-oss-request-id");
        if (code < 200 || code >= 300) {
            InputStream err = c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (err != null) {
                try (InputStream in = err) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) != -1; ) body.write(b, 0, n);
                }
            }
            // The error code here is the HTTP status as text, not the OSS error code that the SDK
            // reads from the error body.
            throw new ServiceException(code + " " + c.getResponseMessage(), String.valueOf(code), requestId,
                    url.getHost(), body.toString(StandardCharsets.UTF_8.name()));
        }
        c.getInputStream().close();
        return new PutObjectResult(header(c, "ETag"), requestId);
    }

    private static String header(HttpURLConnection c, String name) {
        String v = c.getHeaderField(name);
        return v != null ? v : "";
    }
}
