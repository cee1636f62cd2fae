package com.talmevan.taoyoutong.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** Every call to the backend goes through here; the callback runs on the main thread. */
public class Xutils {

    private static final HttpUtils http = new HttpUtils();

    public static void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
                                RequestCallBack<String> callBack) {
        http.send(method, url, params, callBack);
    }
}
