/*
 * Lets the user set (mode 1) or change (mode 2) the wallet pay password; the mode comes from the
 * "password" intent extra and defaults to 1. Submitting checks that both fields match and posts
 * the password to the set or update endpoint. Server status 1 returns RESULTOK_PASSWORD to the
 * caller and closes the screen, and status -10 opens the login screen and closes this one.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

public class QianBaoPassWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private EditText et_password;
    private EditText et_password_again;
    private Button btn_submit;
    /**
     * Only the hints differ between the modes; any value other than 1 posts to the update path.
     */
    private int passwordMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_bao_pass_word);
        receiveData();
        initView();
        initData();
    }

    private void receiveData() {
        passwordMode = getIntent().getIntExtra("password", 1);
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        btn_submit = (Button) findViewById(R.id.btn_submit);
//        1、 设置支付密码
//        2、修改支付密码
        if (passwordMode == 1) {
//            设置支付密码
            et_password.setHint(getStr(R.string.qianbao_paypassword));
            et_password_again.setHint(R.string.qianbao_paypassword_again);
        } else if (passwordMode == 2) {
//            修改支付密码
            et_password.setHint(getStr(R.string.qianbao_newpassword));
            et_password_again.setHint(R.string.qianbao_newpassword_again);
        }
        tv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Only equality is checked, so two empty fields match and are sent as an empty
                // password. For example, "1234" and "1243" stop here with the mismatch toast.
                if (!et_password.getText().toString().equals(et_password_again.getText().toString())) {
                    showShortToast(getResources().getString(R.string.qianbao_password_error));
                } else {
                    if (passwordMode == 1) {
//                        接口上传数据，通过后关闭此次activity
                        setPassword("/Pay/SetPayPassword");
                    } else {
                        setPassword("/Pay/UpdPayPassword");
                    }
                }
                break;
        }
    }

    /**
     * The path is appended to the base URL, so "/Pay/SetPayPassword" is posted to the
     * SetPayPassword endpoint. Both modes share the tag SetPayPassword, which onDestroy cancels.
     */
    private void setPassword(String path) {
        OkHttpUtils.post().url("https://api.example" + path)
                .addParams("readerid", LoginData.getReaderid(QianBaoPassWordActivity.this) + "")
                .addParams("password",et_password.getText().toString())
                .addParams("rdrkey",LoginData.getKey(QianBaoPassWordActivity.this))
                .tag("SetPayPassword")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    if (response.getClass() == JsonData.class) {
                        JsonData jsonData = (JsonData) response;
                        showShortToast(jsonData.getMessage());
                        // Only status 1 closes the screen; any other status shows the toast and
                        // keeps the fields for another try.
                        if (jsonData.getStatus()==1){
                            Intent intent = new Intent();
                            // PaymentActivity starts this screen with request code 75; the result
                            // intent carries no extras.
                            setResult(DataConstants.RESULTOK_PASSWORD, intent);
                            finish();
                        }
                    } else if (response.getClass() == StringResult.class) {
                        StringResult stringResult = (StringResult) response;
                        showShortToast(stringResult.getMessage());
//                资源过期
                        if (stringResult.getStatus() == -10) {
                            openActivity(LoginActivity.class);
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag("SetPayPassword");
    }
}
