/*
 * Base OkHttp callback that turns every response body into either a JsonData or a StringResult.
 * When built with a Context, it also shows a blocking progress dialog for the length of the
 * request.
 */
package com.velnoza.rushschool.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velnoza.rushschool.BaseApplication;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class UserCallback extends Callback<Object> {
	private Context context;
	private ProgressDialog progressDialog;

	public UserCallback() {
		super();
	}

	public UserCallback(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onBefore(Request request) {
		super.onBefore(request);

		// Without a context no dialog is created, and onAfter skips the dismiss for the same
		// reason.
		if (context != null)
			progressDialog = ProgressDialog.show(context, "请稍等...", "正在处理中...",
					true);
	}

	@Override
	public void onAfter() {
		super.onAfter();
		if (context != null)
			progressDialog.dismiss();
	}

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {

		String string = response.body().string();
		Log.i("TAG", string);
		Object data = null;
		// An empty body returns null. Every other body is first read as StringResult. Status 1
		// reparses the same text as JsonData. Status -10 clears the stored key and reader id and
		// marks the user logged out, but still returns the StringResult.
		if (string != null && !string.isEmpty()) {
			StringResult result = JSONObject.parseObject(string,
					StringResult.class);
			data = result;
			if (result.getStatus() == 1) {
				data = JSONObject.parseObject(string, JsonData.class);
			} else if (result.getStatus() == -10) {
				SPUtils.remove(BaseApplication.getContext(), "key");
				SPUtils.put(BaseApplication.getContext(), "login_status", false);// 状态改为未登录
				SPUtils.remove(BaseApplication.getContext(), "readerid");
			}
		}

		return data;
	}

}
