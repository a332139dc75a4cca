/*
 * Lets a signed-in user request a cash withdrawal of a fixed amount picked from a popup list.
 * onCreate reads the balance passed in the launching intent, wires the views, builds the reusable
 * amount popup, then fills the three amount choices and requests the user's base info. That
 * response supplies the account holder name and the authorization level kept in rightid. Picking a
 * row in the popup stores its text through popupwindowSelect, and the popup's confirm button
 * copies that text into the amount field. Submitting checks the form against the balance and
 * rightid before posting the application; both requests share one tag that onDestroy cancels.
 */
package com.velnoza.rushschool.activitys;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.PopupWindowAdapter;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.velnoza.rushschool.utils.poponDismissListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, PopupWindowAdapter.PopupwindowSelect {
    private ImageView tv_back;
    private TextView tv_please_choice;
    private List<String> poplist;
    private PopupWindowAdapter popupWindowAdapter;
    private TextView popuptextView;
    private ListView popupwindowlistview;
    private Button btn_submit;
    private PopupWindow popupWindow;
    private Button popbutton;
    private String popTextString;
    private EditText et_account_name;
    private EditText et_withdraw_accountnumber;
    /**
     * Authorization level from the base-info response. It stays 0 until that response arrives, so
     * a submit before then is sent to the authentication screen; only values other than 0 and 1
     * let a submit reach the network.
     */
    private int rightid;
    private ImageView iv_withdraw;

    /**
     * Spendable balance from the launching intent. It is 0 when the extra is absent, which makes
     * every listed amount exceed it.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before anything else because initPopupWindow hands this list to the popup
        // adapter; initData fills it afterwards.
        poplist = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_withdraw),getBaseContext());
        setActivityTitle(getStr(R.string.tixian));
        receiveData();
        initView();
        initPopupWindow();
        initData();
    }
    private void receiveData(){
        balance = getIntent().getDoubleExtra("balance",0);
    }


    private void initView() {
        tv_back = ((ImageView) findViewById(R.id.tv_back));
        tv_back.setOnClickListener(this);
        et_account_name = ((EditText) findViewById(R.id.et_account_name));
        et_withdraw_accountnumber = ((EditText) findViewById(R.id.et_withdraw_accountnumber));
        tv_please_choice = ((TextView) findViewById(R.id.tv_please_choice));
        iv_withdraw = ((ImageView) findViewById(R.id.iv_withdraw));
        iv_withdraw.setOnClickListener(this);
        tv_please_choice.setOnClickListener(this);
        btn_submit = ((Button) findViewById(R.id.btn_submit));
        btn_submit.setOnClickListener(this);


    }

    private void initPopupWindow() {

        // Built once here and reused for every open, with its content sized to wrap.
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_publishbook_quality, null);
        popupwindowlistview = ((ListView) view.findViewById(R.id.popupwindowlistview));
        popupWindowAdapter = new PopupWindowAdapter(poplist, this);
        popupWindowAdapter.setPopupwindowSelect(this);
        popupwindowlistview.setAdapter(popupWindowAdapter);
        popuptextView = ((TextView) view.findViewById(R.id.tv_popupwindow_publishbook));
        popbutton = ((Button) view.findViewById(R.id.btn_popupwindow_publish));
        popupWindow.setContentView(view);
        // Focusable with a fully transparent background so touches outside the popup are delivered
        // to it. The interceptor below dismisses on ACTION_OUTSIDE and consumes that event.
        popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new poponDismissListener(this));
    }

    /**
     * Prepares the popup before it is shown: it refreshes the list against poplist's current
     * contents, sets the heading and rebinds the confirm button to the given target view. On
     * confirm the target gets popTextString in grey. Because the click that opens the popup resets
     * that string to empty, confirming without picking a row writes an empty string.
     */
    public void initPopupWindowContent(String text, final TextView textViewPublish) {

        popupWindowAdapter.notifyDataSetChanged();

        popuptextView.setText(text);
        popbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPublish.setTextColor(getResources().getColor(R.color.grey_color));
                textViewPublish.setText(popTextString);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the choices, then fetches base info asynchronously. The name field and rightid change
     * only when a JsonData response arrives. A StringResult shows its message, and status -10
     * sends the user to the login screen and closes this one. onError does nothing.
     */
    private void initData() {
        poplist.clear();
        poplist.add("50元");
        poplist.add("100元");
        poplist.add("200元");
        OkHttpUtils.get().url("https://api.service.example/Student/BaseInfo")
                .addParams("rdrid", "" + LoginData.getReaderid(this))
                .addParams("rdrkey", LoginData.getKey(this))
                .tag("BaseInfo")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    if (response.getClass() == JsonData.class) {
                        JsonData jsonData = (JsonData) response;
                        rightid = jsonData.getResult().getBaseInfo().getExpressRightID();
                        et_account_name.setText(jsonData.getResult().getBaseInfo().getRealName());
                    } else if (response.getClass() == StringResult.class) {
                        StringResult stringResult = (StringResult) response;
                        Toast.makeText(getApplicationContext(), stringResult.getMessage(), Toast.LENGTH_SHORT).show();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_please_choice:
                // Resets the adapter's selection to the first row on every tap, before the popup
                // content is refreshed.
                popupWindowAdapter.setIndex(0);
                initPopupWindowContent(getResources().getString(R.string.withdraw_money), tv_please_choice);
                // The same tap toggles. It closes an open popup; otherwise it clears the last
                // pick, shows the popup centred and calls backgroundAlpha with 0.5f.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popTextString = "";
                    popupWindow.showAtLocation(tv_please_choice, Gravity.CENTER, 0, 0);
                    ScreenUtil.backgroundAlpha(0.5f, WithdrawActivity.this);
                }
                break;
            case R.id.btn_submit:
                // Checks run in this order and the first failure shows its toast and stops: empty
                // name, then empty card number (same message), then an amount still showing the
                // placeholder, then an amount above the balance, then authorization.
                if (et_account_name.getText().toString().equals("")) {
                    showShortToast(getResources().getString(R.string.pankcard_no));
                    return;
                }
                if (et_withdraw_accountnumber.getText().toString().equals("")) {
                    showShortToast(getResources().getString(R.string.pankcard_no));
                    return;
                }
                if (tv_please_choice.getText().toString().equals(getStr(R.string.please_choice))) {
                    showShortToast(getResources().getString(R.string.tixian_no));
                    return;
                }
                // The amount text carries the 元 suffix, and stripping it leaves a number. For
                // example, "200元" becomes 200.0, which is rejected when balance is 150.
                if(Double.parseDouble(tv_please_choice.getText().toString().replace("元","")) > balance){
                    showShortToast(getResources().getString(R.string.tixian_over));
                    return;
                }
                // rightid 0 and 1 both redirect to AuthenticationActivity, each with its own
                // message. The request below is sent only for other values.
                if (rightid == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.safe_authentication), Toast.LENGTH_SHORT).show();
                    openActivity(AuthenticationActivity.class);
                    return;
                } else if (rightid == 1) {
                    showShortToast(getStr(R.string.safe_ing));
                    openActivity(AuthenticationActivity.class);
                    return;
                }
                // money is the parsed amount turned back into text, so "100元" is sent as "100.0".
                // source is fixed at "1".
                OkHttpUtils.post().url("https://api.service.example/Student/ApplyForMoney")
                        .addParams("rdrid", LoginData.getReaderid(this) + "")
                        .addParams("money", Double.parseDouble(tv_please_choice.getText().toString().replace("元","")) + "")
                        .addParams("bankcardno", et_withdraw_accountnumber.getText().toString())
                        .addParams("source", "1")
                        .addParams("rdrkey", LoginData.getKey(this))
                        .tag("BaseInfo").build()
                        .execute(new UserCallback() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(Object response) {
                                if (response != null) {
                                    if (response.getClass() == JsonData.class) {
                                        JsonData jsonData = (JsonData) response;
                                        showShortToast(jsonData.getMessage());
                                        // On status 1 the summary screen gets the name, the card
                                        // number and the amount text as displayed, suffix
                                        // included. This activity stays open.
                                        if (jsonData.getStatus() == 1) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", et_account_name.getText().toString());
                                            bundle.putString("cardno", et_withdraw_accountnumber.getText().toString());
                                            bundle.putString("money", tv_please_choice.getText().toString());
                                            openActivity(SubmitTipActivity.class, bundle);
                                        }
                                    } else if (response.getClass() == StringResult.class) {
                                        StringResult stringResult = (StringResult) response;
                                        Toast.makeText(getApplicationContext(), stringResult.getMessage(), Toast.LENGTH_SHORT).show();
                                        if (stringResult.getStatus() == -10) {
                                            openActivity(LoginActivity.class);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                break;
            case R.id.iv_withdraw:
                // Opens the help page in WebViewActivity, passing a title and a page address in
                // the bundle.
                Bundle bundlehelp = new Bundle();
                bundlehelp.putString("title",getStr(R.string.user_help));
                bundlehelp.putString("url", "http://api.service.example/ShowView/Questions");
                openActivity(WebViewActivity.class,bundlehelp);
                break;
        }
    }

    @Override
    public void popupwindowSelect(String text) {
        popTextString = text;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests use the "BaseInfo" tag, so this cancels whichever of them is still
        // pending.
        OkHttpUtils.getInstance().cancelTag("BaseInfo");
    }
}
