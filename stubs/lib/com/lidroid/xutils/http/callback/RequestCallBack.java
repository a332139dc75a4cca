/* Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack), written from the app's
   calls; all methods are called on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    /** total 为总字节数（已知时才回调），current 为已下载字节数 */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
