/*
 * Completes a new user's profile after LoginActivity reports that authentication is needed. It
 * reads key and readerid from the launching intent, lets the user type a name and pick a sex from
 * a two-item popup, then posts these with the id and key to UptBaseInfo. A JSON reply with status
 * 1 stores the session in LoginData and opens MainActivity; a StringResult clears the stored
 * session. onCreate fills the popup list in initData before the sex field can be tapped.
 */
package com.velnoza.rushschool.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginToMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the popup's two choices, the boy and girl strings, in that order; initData clears it
     * before filling it.
     */
    private List<String> poplist = new ArrayList<>();

    private PopUtils popUtils;

    private PopupWindow popupWindow;

    private EditText et_name;

    private TextView tv_sex;

    private Button btn_tomain;

    private String key;

    private int readerid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_to_main);
        receiveData();
        initView();
        initPopupWindow();
        initData();
    }

    private void receiveData (){
        key = getIntent().getStringExtra("key");
        // Defaults to -1 when the extra is missing; that value is then sent as the string "-1".
        readerid = getIntent().getIntExtra("readerid", -1);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);
        btn_tomain = (Button) findViewById(R.id.btn_tomain);
        btn_tomain.setOnClickListener(this);
    }

    /**
     * 初始化窗口
     */
    private void initPopupWindow() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //性别选择监听
        popUtils.setPopChoiceClickListener(new PopUtils.onPopChoiceClickListener() {
            @Override
            public void onChoiceClick(String choiceText) {
                // The chosen text becomes the sex field's value, which identifyUserData compares
                // against the boy string.
                tv_sex.setText(choiceText);
                popupWindow.dismiss();
            }
        });
    }

    private void initData() {
        poplist.clear();
        poplist.add(getStr(R.string.boy));
        poplist.add(getStr(R.string.girl));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex:
                // Sets up the popup with the title, the choice list and index 0 before it is
                // shown; the tap then toggles the popup.
                popUtils.showChoicePop(popupWindow, "性别", poplist, 0, tv_sex, LoginToMainActivity.this);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(tv_sex, Gravity.CENTER, 0, 0);
                    // Dims the activity to half opacity behind the popup.
                    ScreenUtil.backgroundAlpha(0.5f, this);
                }
                break;
            case R.id.btn_tomain:
                // The name is checked first and the sex second; the request is sent only when both
                // are non-empty.
                if (et_name.getText().toString().equals("")) {
                    showShortToast(getStr(R.string.please_inputname));
                } else {
                    if (tv_sex.getText().toString().equals("")) {
                        showShortToast(getStr(R.string.please_inputsex));
                    } else {
                        identifyUserData();
                    }
                }

                break;
        }
    }

    /**
     * 完善用户信息，保存用户信息
     */
    private void identifyUserData() {
        //        rdrid   执行接口返回操作者的用户ID
        //        rdrkey  执行接口返回操作者的用户KEY
        //        name    姓名
        //        sex     性别(0:男;1:女)
        OkHttpUtils.post()
                .url("http://school-service.example/Student/UptBaseInfo")
                .addParams("rdrid", "" + readerid)
                .addParams("rdrkey", key)
                .addParams("name", et_name.getText().toString())
                .addParams("sex", (tv_sex.getText().toString().equals(getStr(R.string.boy)) ? "0" : "1"))
                .tag("UptBaseInfo")
                .build()
                .execute(new UserCallback(LoginToMainActivity.this) {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            if (response.getClass() == JsonData.class){
                                JsonData jsonData = (JsonData) response;
                                // Only status 1 saves the session; it stores the readerid and key
                                // received from LoginActivity.
                                if (jsonData.getStatus() == 1){
                                    LoginData.setLoginStatus(getApplicationContext(),true);
                                    LoginData.setUnvID(getApplicationContext(),LoginData.getUnvID(getApplicationContext()));
                                    LoginData.setReaderid(getApplicationContext(),readerid);
                                    LoginData.setKey(getApplicationContext(),key);
                                    showShortToast(jsonData.getMessage());
                                    openActivity(MainActivity.class);
                                }
                            } else if (response.getClass() == StringResult.class){
                                // A StringResult counts as failure: its message is shown, and the
                                // stored status, reader id and key are cleared.
                                StringResult stringResult = (StringResult) response;
                                showShortToast(stringResult.getMessage());
                                LoginData.setLoginStatus(getApplicationContext(), false);
                                LoginData.removeReaderid(getApplicationContext());
                                LoginData.removeKey(getApplicationContext());
                            }
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the profile update if the screen closes while the request is still running.
        OkHttpUtils.getInstance().cancelTag("UptBaseInfo");
    }
}
