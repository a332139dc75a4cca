/* Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils.HttpUtils), written from the app's calls: download() fetches a
   URL to a file over HttpURLConnection on a background thread (resuming a partial file with a Range request when
   autoResume is set; the file is always kept at the given target, autoRename is not applied). The system property
   rushschool.server replaces scheme://host[:port] of the URL. Callbacks arrive on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * onStart is posted before the worker thread starts. The worker uses 15-second timeouts and, when
 * resuming, requests the remaining bytes; a 416 on a partial file counts as complete. Status 300
 * or above fails. Only a 206 appends; any other success rewrites the file from zero. Progress is
 * posted at most every 200 ms, plus once at the end. onSuccess gets an empty ResponseInfo with no
 * file in it.
 */
public class HttpUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, new File(target), autoResume, callBack);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>());
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "xutils-download").start();
    }

    private File fetch(String url, File file, boolean autoResume, final RequestCallBack<File> callBack)
            throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(OkHttpUtils.applyServer(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        long have = autoResume && file.exists() ? file.length() : 0;
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        try {
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) { // 文件已完整下载
                return file;
            }
            if (code >= 300) {
                throw new HttpException(conn.getResponseMessage());
            }
            boolean append = code == 206;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            final long total = length > 0 ? length + have : -1;
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long current = have;
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && (now - lastReport >= 200 || current == total)) {
                        lastReport = now;
                        final long done = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, done, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
