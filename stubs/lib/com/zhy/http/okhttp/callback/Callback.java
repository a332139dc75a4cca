/* Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback.Callback), written from the app's calls:
   parseNetworkResponse runs on the OkHttp thread, the other methods on the main thread. */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class Callback<T> {
    /** 请求发出前（主线程） */
    public void onBefore(Request request) {
    }

    /** onResponse / onError 之后（主线程） */
    public void onAfter() {
    }

    /** 解析响应（网络线程） */
    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
