/*
 * Screen that WeChat returns to after a payment; the SDK reads the launching intent and calls
 * onResp with the result. A payment with errCode 0 is confirmed with the server before the success
 * screen opens. Any other result code closes the screen.
 */
package com.velnoza.rushschool.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.BaseApplication;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.PaySuccessActivity;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// handleIntent dispatches to onReq or onResp below; onNewIntent repeats this when a
		// running instance receives a new intent.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only type 5 responses are acted on; other types leave the screen open with nothing done.
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: WeChat pay response
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				// The order number comes from the application-wide value, and the tag lets
				// onDestroy cancel this request.
				OkHttpUtils
						.post()
						.url("https://api.example/Pay/SyncNotify")
						.addParams("rdrid", "" + LoginData.getReaderid(this))
						.addParams("rdrkey", LoginData.getKey(this))
						.addParams("orderno", BaseApplication.getOrderno())
						.tag("SyncNotify").build()
						.execute(new UserCallback() {
							@Override
							public void onError(Request request, Exception e) {
								showShortToast(getResources().getString(
										R.string.error_pay));
								finish();
							}

							@Override
							public void onResponse(Object response) {
								if (response != null) {
									if (response.getClass() == JsonData.class) {
										// Only a result content of exactly success opens the
										// success screen, passing the order number. Any other
										// content shows the pay error and closes the screen.
										JsonData jsonData = (JsonData) response;
										if (jsonData.getResult().getContent()
												.equals("success")) {
											Intent intent = new Intent(
													WXPayEntryActivity.this,
													PaySuccessActivity.class);
											intent.putExtra("orderno",
													BaseApplication.getOrderno());
											intent.putExtra("ismeorder", true);
											startActivity(intent);

											finish();
										} else {
											showShortToast(getResources().getString(
													R.string.error_pay));
											finish();
										}
									} else if (response.getClass() == StringResult.class) {
										StringResult stringResult = (StringResult) response;
										showShortToast(getResources()
												.getString(R.string.error_pay));
										// UserCallback has already cleared the stored login for
										// status -10, so here the user is sent to log in. This
										// branch does not finish the activity.
										if (stringResult.getStatus() == -10) {
											openActivity(LoginActivity.class);
										}
									}
								}
							}
						});
			} else if (resp.errCode == -2) {
				// For -2 the screen closes without an error toast; every other non-zero code also
				// shows the pay error.
				finish();
			} else {
				finish();
				showShortToast(getResources().getString(R.string.error_pay));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any SyncNotify request still pending when the screen is destroyed.
		OkHttpUtils.getInstance().cancelTag("SyncNotify");
	}
}
