/*
 * Signs a user in with a phone number and an SMS code. onCreate clears the stored key and marks
 * the user as logged out. The send-code link checks the number, swaps itself for a countdown label
 * and posts the number to the SMS endpoint. Login posts the number, code, stored location, device
 * model and unit id. A JSON reply with status 1 either goes on to profile completion in
 * LoginToMainActivity or saves the session in LoginData, broadcasts locally and opens
 * MainActivity. onDestroy cancels both tagged requests and any pending countdown step.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phonenumber, et_identify;

    private TextView tv_login_please_wait, tv_login_send_identify_code;

    private ImageView tv_back;

    private Button btn_login;

    /**
     * Used only by sendBroadcast, so the task-detail notice stays within this app's process.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Drives the one-second countdown on the main thread; onDestroy removes its pending steps.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
        et_identify = (EditText) findViewById(R.id.et_identify);
        tv_login_please_wait = (TextView) findViewById(R.id.tv_login_please_wait);
        tv_login_send_identify_code = (TextView) findViewById(R.id.tv_login_send_identify_code);
        tv_login_send_identify_code.setOnClickListener(this);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
    }

    /**
     * 清楚登录信息，重新登录
     */
    private void initData() {
        // Any earlier session is dropped on entry, so a failed or abandoned login leaves the user
        // logged out.
        LoginData.removeKey(this);
        LoginData.setLoginStatus(getApplicationContext(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_login_send_identify_code://发送验证码，进入等待获取验证码阶段
                String phoneNum = et_phonenumber.getText().toString();
                // The number must be non-empty and pass CheckUtil.isMobileNO; otherwise only a
                // toast is shown, and neither the request nor the countdown starts.
                if (phoneNum != null && phoneNum.length() > 0 && CheckUtil.isMobileNO(phoneNum)) {
                    // The label is seeded with the please_wait text, and waitForIdentifyCode
                    // parses the count from it each second.
                    tv_login_please_wait.setText(getResources().getString(R.string.please_wait));
                    tv_login_send_identify_code.setVisibility(View.GONE);
                    tv_login_please_wait.setVisibility(View.VISIBLE);
                    // Moves focus to the code field so the user can type the SMS code as soon as
                    // it arrives.
                    et_identify.setFocusable(true);
                    et_identify.setFocusableInTouchMode(true);
                    et_identify.requestFocus();
                    sendShortMeg();
                    waitForIdentifyCode();
                } else {
                    showLongToast(getResources().getString(R.string.please_check_your_phone_num));
                }
                break;
            case R.id.btn_login:
                loginDataSubmit();
                break;
        }
    }

    /**
     * 登录提交的数据
     */
    private void loginDataSubmit() {
        // The "Login" tag lets onDestroy cancel this request. x and y are the location values
        // stored in LoginData, and untid is the stored unit id turned into a string.
        OkHttpUtils.post()
                .url("https://school-service.example/Student/Login")
                .addParams("phoneNum", et_phonenumber.getText().toString())
                .addParams("code", et_identify.getText().toString())
                .addParams("x", LoginData.getLocationX(this))
                .addParams("y", LoginData.getLocationY(this))
                .addParams("phoneType", Build.MODEL)
                .addParams("untid", "" + LoginData.getUnvID(this))
                .tag("Login")
                .build()
                .execute(new UserCallback(this) {
                    @Override
                    public void onError(Request request, Exception e) {
                        showLongToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(Object response) {
                        // UserCallback returns either a JsonData or a StringResult; exact class
                        // comparison means any other type is ignored.
                        if (response != null) {
                            if (response.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) response;
                                // Only status 1 is acted on; a JsonData with any other status does
                                // nothing.
                                if (jsonData.getStatus() == 1) {
                                    DataResult dataResult = jsonData.getResult();
                                    // When authentication is needed, the key and reader id go to
                                    // LoginToMainActivity in the bundle instead of being saved.
                                    // The stored session is cleared, so the user stays logged out
                                    // until that screen's update succeeds.
                                    if (dataResult.getBaseInfo().isIsNeedAuthentic()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key", dataResult.getBaseInfo().getKey());
                                        bundle.putInt("readerid", dataResult.getBaseInfo().getID());
                                        showShortToast("登录成功");
                                        openActivity(LoginToMainActivity.class, bundle);
                                        LoginData.setLoginStatus(getApplicationContext(), false);
                                        LoginData.removeKey(LoginActivity.this);
                                        LoginData.removeReaderid(LoginActivity.this);
                                        finish();
                                    } else {
                                        // Normal login: the key, status and reader id are saved.
                                        // The unit id is overwritten only when the server sends a
                                        // non-empty one, so the stored value otherwise stays.
                                        LoginData.setKey(getApplicationContext(), dataResult.getBaseInfo().getKey());
                                        if (!CheckUtil.isNullOrEmpty(dataResult.getBaseInfo().getUntID())) {
                                            LoginData.setUnvID(getApplicationContext(), dataResult.getBaseInfo().getUntID());
                                        }
                                        LoginData.setLoginStatus(getApplicationContext(), true);
                                        LoginData.setReaderid(getApplicationContext(), dataResult.getBaseInfo().getID());
                                        // Broadcasts "com.velnoza.rushschool.taskdetail" before
                                        // opening MainActivity, so listeners learn that a login
                                        // has happened.
                                        sendBroadcast();
                                        openActivity(MainActivity.class);
                                        finish();
                                    }
                                }
                            } else if (response.getClass() == StringResult.class) {
                                // A StringResult is treated as a failed login: its message is
                                // shown, and the status and reader id are reset.
                                StringResult stringResult = (StringResult) response;
                                showShortToast(stringResult.getMessage());
                                LoginData.setLoginStatus(getApplicationContext(), false);
                                LoginData.removeReaderid(LoginActivity.this);
                            }

                        }
                    }
                });
    }

    /**
     * 发送短信验证码
     */
    private void sendShortMeg() {
        // Errors are ignored here, and the countdown already started in onClick runs on whatever
        // the outcome.
        OkHttpUtils.post()
                .url("http://school-service.example/Student/SendPhoneCode")
                .addParams("phoneNum", et_phonenumber.getText().toString())
                .tag("SendPhoneCode")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            if (response.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) response;
                                // The server message is shown only when the result body is
                                // present.
                                if (jsonData.getResult() != null) {
                                    showShortToast(jsonData.getMessage());
                                }
                            } else if (response.getClass() == StringResult.class) {
                                StringResult stringResult = (StringResult) response;
                                showShortToast(stringResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 等待发送短信验证码
     */
    private void waitForIdentifyCode() {
        // Each step runs one second later and repeats itself. It drops the first three characters
        // of the label and strips the brackets to get the count; for example, "请等待(5)" becomes
        // "(5)", then "5", then the label "请等待(4)".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String secondStr = tv_login_please_wait.getText().toString().substring(3)
                        .replace(")", "").replace("(", "");
                int second = Integer.parseInt(secondStr);
                if (second > 0) {
                    tv_login_please_wait.setText("请等待(" + (second - 1) + ")");
                    waitForIdentifyCode();
                } else {
                    tv_login_please_wait.setVisibility(View.INVISIBLE);
                    tv_login_send_identify_code.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    /**
     * 销毁的时候取消网络请求和倒计时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag("SendPhoneCode");
        OkHttpUtils.getInstance().cancelTag("Login");
        // Passing null removes every pending countdown runnable, so none runs against this
        // screen's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }


    public void sendBroadcast() {
        Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
        localBroadcastManager.sendBroadcast(intentTaskDetail);
    }
}
