/*
 * Shows the wallet balance fetched from the server and hosts three pager tabs of QianbaoFragment
 * built with indices 0, 1 and 2 under the titles all, income and payment. onCreate registers a
 * local receiver for the "com.velnoza.rushschool.paysuccess" action, builds the views, then
 * requests the balance. The receiver re-runs that same request, so a pay-success broadcast
 * (SubmitTipActivity sends one) refreshes the shown balance. The parsed balance is kept in a field
 * and passed to WithdrawActivity when the withdraw button is tapped. onDestroy cancels the tagged
 * request and unregisters the receiver registered in onCreate.
 */
package com.velnoza.rushschool.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.TabVpiAdapter;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.fragment.QianbaoFragment;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.viewpagerindicator.TabPageIndicator;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class QianbaoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private TextView tv_banlance;
    private Button btn_tixian;
    /**
     * Stays 0.0 until a balance response with non-empty content arrives, so tapping withdraw
     * before then passes 0.0.
     */
    private double balance;
    private ViewPager viewPager;
    private TabPageIndicator tabPageIndicator;
    /**
     * Index-aligned with fragmentList and the fragment indices 0 to 2; the adapter pairs each
     * title with the fragment at the same position.
     */
    private String[] titles = {"全部", "收入", "支付"};
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabVpiAdapter adapter;
    private LocalBroadcastManager localBroadcastManager;
    private MyReceiver myReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbao);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_qianbao),getBaseContext());
        setActivityTitle(getStr(R.string.qianbao));
        initlocalbroadcast();
        initView();
        initData();
    }

    /**
     * Registration here is paired with unregisterReceiver in onDestroy, so the receiver is live
     * for the whole life of this activity.
     */
    private void initlocalbroadcast() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.paysuccess");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(myReceiver, filter);
    }

    private void initView()
    {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_banlance = (TextView) findViewById(R.id.tv_banlance);
        btn_tixian = (Button) findViewById(R.id.btn_tixian);
        btn_tixian.setOnClickListener(this);
        // The argument selects the list kind and must follow the order of titles: 0 all, 1 income,
        // 2 payment.
        fragmentList.add(QianbaoFragment.newInstance(0));
        fragmentList.add(QianbaoFragment.newInstance(1));
        fragmentList.add(QianbaoFragment.newInstance(2));
        adapter = new TabVpiAdapter(fragmentList, getSupportFragmentManager(), titles);
        viewPager = (ViewPager) findViewById(R.id.qianbao_viewpager);
        viewPager.setAdapter(adapter);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.qianbao_indicator);
        tabPageIndicator.setViewPager(viewPager);
    }

    private void initData()
    {
        // Sends the stored reader id and key as query parameters; the "GetBanlance" tag is what
        // onDestroy cancels, so the callback cannot touch views after the activity is gone.
        OkHttpUtils
                .get()
                .url("https://api.school-app.example/Student/GetBanlance")
                .addParams("rdrid", "" + LoginData.getReaderid(this))
                .addParams("rdrkey", LoginData.getKey(this))
                .tag("GetBanlance")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            // Dispatches on the exact runtime class: JsonData carries the balance,
                            // StringResult carries a message and a status code.
                            if (response.getClass() == JsonData.class) {
                                JsonData data = (JsonData) response;
                                // Empty content leaves both the label and the field unchanged;
                                // otherwise the text is shown as-is and parsed, e.g. "12.50" shows
                                // "12.50" and stores 12.5.
                                if (!CheckUtil.isNullOrEmpty(data.getResult().getContent())) {
                                    tv_banlance.setText(data.getResult().getContent());
                                    balance = Double.parseDouble(data.getResult().getContent());
                                }
                            } else if (response.getClass() == StringResult.class) {
                                StringResult data = (StringResult) response;
                                showShortToast(data.getMessage());
                                // -10: not logged in
                                if (data.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag("GetBanlance");
        //取消通知
        localBroadcastManager.unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_tixian:
                Bundle bundle=new Bundle();
                // Hands over the last loaded balance under the key "balance".
                bundle.putDouble("balance",balance);
                openActivity(WithdrawActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Any matching broadcast while the activity is alive triggers a fresh balance request through
     * initData.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

}
