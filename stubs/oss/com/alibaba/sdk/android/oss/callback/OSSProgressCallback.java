// Stand-in for the OSS progress callback: called on the client's worker thread as bytes are sent.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
