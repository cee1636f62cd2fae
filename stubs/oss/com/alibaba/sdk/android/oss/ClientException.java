// Stand-in for the OSS ClientException: a local failure (file unreadable, network error).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
