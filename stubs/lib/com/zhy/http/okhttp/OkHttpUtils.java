/* Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): get/post builders and cancelTag over OkHttp 2.7.5,
   written from the app's calls. Callbacks arrive on the main thread. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    /** 设置后替换请求地址的 scheme://host[:port]，如 http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "rushschool.server";

    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** 在主线程执行（已在主线程则立即执行） */
    public void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            delivery.post(r);
        }
    }

    /** 回到主线程执行；请求已被取消（cancelTag）时不再回调 */
    public void runOnMainIfLive(final Call call, final Runnable r) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }

    /** 取消带有该 tag 的所有请求，被取消的请求不再回调 */
    public void cancelTag(Object tag) {
        client.cancel(tag);
    }

    /** 按 rushschool.server 设置替换地址的 scheme://host[:port]，保留路径和参数 */
    public static String applyServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.trim().isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.length();
        for (int i = start + 3; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
