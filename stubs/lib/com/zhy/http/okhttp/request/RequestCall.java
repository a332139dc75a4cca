/* Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request.RequestCall), written from the app's calls:
   builds the OkHttp 2 request and enqueues it; parseNetworkResponse runs on the OkHttp thread, the other callbacks on
   the main thread. */
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class RequestCall {
    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }

    private final String method;
    private final String url;
    private final Object tag;
    private final Map<String, String> params;
    private final List<FileInput> files;

    public RequestCall(String method, String url, Object tag, Map<String, String> params, List<FileInput> files) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.files = files;
    }

    /** 生成 OkHttp 请求（地址无效时抛出 IllegalArgumentException） */
    public Request generateRequest() {
        String target = OkHttpUtils.applyServer(url);
        HttpUrl httpUrl = target == null ? null : HttpUrl.parse(target);
        if (httpUrl == null) {
            throw new IllegalArgumentException("无效的请求地址: " + url);
        }
        Request.Builder builder = new Request.Builder();
        if (tag != null) {
            builder.tag(tag);
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            // Each pair goes through HttpUrl.addQueryParameter, so keys and values are
            // percent-encoded; the library's GetBuilder instead appends them to the URL as plain
            // key=value text without encoding.
            for (Map.Entry<String, String> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), value(e.getValue()));
            }
            return builder.url(ub.build()).get().build();
        }
        RequestBody body;
        if (files != null && !files.isEmpty()) {
            MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                mb.addFormDataPart(e.getKey(), value(e.getValue()));
            }
            for (FileInput f : files) {
                mb.addFormDataPart(f.key, f.filename, RequestBody.create(mimeOf(f.filename), f.file));
            }
            body = mb.build();
        } else {
            FormEncodingBuilder fb = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                fb.add(e.getKey(), value(e.getValue()));
            }
            body = fb.build();
        }
        return builder.url(httpUrl).post(body).build();
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e);
                    callback.onAfter();
                }
            });
            return;
        }
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        final Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(call, request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                    sendError(call, request, new IOException("请求失败，响应码: " + response.code()), callback);
                    return;
                }
                final T result;
                try {
                    result = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    sendError(call, request, e, callback);
                    return;
                }
                utils.runOnMainIfLive(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(result);
                        callback.onAfter();
                    }
                });
            }
        });
    }

    private static <T> void sendError(Call call, final Request request, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getInstance().runOnMainIfLive(call, new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    private static String value(String v) {
        return v == null ? "" : v;
    }

    private static MediaType mimeOf(String filename) {
        String type = filename == null ? null : URLConnection.getFileNameMap().getContentTypeFor(filename);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
