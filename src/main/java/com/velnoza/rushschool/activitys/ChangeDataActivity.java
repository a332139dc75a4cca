/*
 * Edits one profile field, the name or the major, chosen by the caller's changeType extra.
 * onCreate reads that extra first, because init uses it to choose the title, hint and note text.
 * Saving posts the typed value with flag set to changeType. On a success reply the activity
 * returns a result code and the new value in an intent extra to the caller, then finishes. A
 * StringResult reply is shown as a toast, and status -10 opens the login screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Description:修改用户信息界面
 */
public class ChangeDataActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_change_data;
    private TextView tv_save;
    private int rdrid;
    private String key;
    private int changeType;
    private TextView tv_title;
    private TextView tv_change_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        ScreenUtil.setImmerseLayout(findViewById(R.id.rl_change_name_title), getBaseContext());

        receiveDataFromIntent();
        initView();
        init();
        initData();
        setOnclick();
    }

    private void receiveDataFromIntent(){
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent; that matches neither constant, so the title,
        // hint and note keep their layout values and save posts flag -1.
        changeType = intent.getIntExtra("changeType", -1);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_back);
        tv_save = (TextView) findViewById(R.id.tv_title_ensure);
        et_change_data = (EditText) findViewById(R.id.et_change_name);
        tv_change_note = (TextView) findViewById(R.id.tv_change_data_note);
    }

    private void init() {

        if (changeType == DataConstants.CHANGE_NAME) {
            tv_title.setText(getStr(R.string.change_name));
        } else if (changeType == DataConstants.CHANGE_MAJOR) {
            tv_title.setText(getString(R.string.change_major));
        }
        // The save button is shown and styled for every changeType, including unknown ones.
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setTextColor(getResources().getColor(R.color.rose_color));
        tv_save.setText(getStr(R.string.save));
        if (changeType == DataConstants.CHANGE_NAME) {
            et_change_data.setHint(R.string.please_input_new_name);
            tv_change_note.setText(getStr(R.string.change_name_note));
        } else if (changeType == DataConstants.CHANGE_MAJOR) {
            et_change_data.setHint(R.string.please_input_new_major);
            // Major edits show no note, so any note text from the layout is cleared.
            tv_change_note.setText("");
        }


    }

    private void initData() {
    }

    private void setOnclick() {
        tv_save.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_title_ensure:
                uptNameToWeb();
                break;
        }
    }

    private void uptNameToWeb() {
        rdrid = LoginData.getReaderid(this);
        key = LoginData.getKey(this);
        // The value is sent untrimmed, but the extra returned to the caller is trimmed, e.g. " Art
        // " is posted as " Art " and reported back as "Art".
        OkHttpUtils.post()
                .url("http://school.example/Student/UptRealName")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("key", et_change_data.getText().toString())
                .addParams("flag", String.valueOf(changeType))
                .build()
                .execute(new UserCallback() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        Class c = response.getClass();
                        if (JsonData.class == c) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            // Only content equal to "success" closes the screen; any other content
                            // leaves it open with no message.
                            if (dataResult.getContent().equals("success")) {
                                if (changeType == DataConstants.CHANGE_NAME) {
                                    Intent name = new Intent();
                                    name.putExtra("name", et_change_data.getText().toString().trim());
                                    // The caller tells the fields apart by result code,
                                    // RESULT_NAME or RESULT_MAJOR, and each uses its own extra
                                    // key.
                                    ChangeDataActivity.this.setResult(DataConstants.RESULT_NAME, name);
                                    ChangeDataActivity.this.finish();
                                }else if (changeType == DataConstants.CHANGE_MAJOR) {
                                    Intent major = new Intent();
                                    major.putExtra("major", et_change_data.getText().toString().trim());
                                    ChangeDataActivity.this.setResult(DataConstants.RESULT_MAJOR, major);
                                    ChangeDataActivity.this.finish();
                                }
                            }
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            // -10：需要重新登录
                            if (sendResult.getStatus() == -10) {
                                // Login opens on top of this screen, which stays open underneath.
                                openActivity(LoginActivity.class);
                            }
                        } 

                    }
                });
    }
}
