/*
 * Shown after a payment succeeds; on creation it announces the payment with two local broadcasts,
 * then offers ways to leave the screen. MineOrdersActivity listens for the "taskdetail" broadcast
 * and reloads its order list when it arrives. The order number, the owner flag and the origin come
 * from intent extras. The buttons act only when the origin is 1: in that case they are relabelled
 * and open either the home screen or the order's details. The back icon opens the home screen
 * whatever the origin is.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.utils.ScreenUtil;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private int orderfrom;  //判断是从哪个页面提交任务的
    private Button btn_pay_submit_back_main, btn_pay_submit_back_mine;
    private String orderno;  //订单号
    private boolean ismeorder;  //订单是否是自己的订单
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ScreenUtil.setImmerseLayout(findViewById(R.id.tv_pay_success_title), getBaseContext());
        setActivityTitle(getResources().getString(R.string.pay_success));
        receiveData();
        initView();
        initData();
    }

    private void receiveData() {
        Intent intent = getIntent();
        // A missing origin counts as 1, and a missing owner flag counts as true.
        orderfrom = intent.getIntExtra("orderfrom", 1);
        orderno = getIntent().getStringExtra("orderno");
        ismeorder = getIntent().getBooleanExtra("ismeorder", true);
    }


    private void initView() {
        // The broadcast manager is fetched here, before initData sends through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn_pay_submit_back_main = (Button) findViewById(R.id.btn_pay_submit_back_main);
        btn_pay_submit_back_mine = (Button) findViewById(R.id.btn_pay_submit_back_mine);
        btn_pay_submit_back_main.setOnClickListener(this);
        btn_pay_submit_back_mine.setOnClickListener(this);
    }

    private void initData() {
        //发送支付成功广播
        Intent intentPaySuccess = new Intent("com.velnoza.rushschool.paysuccess");
        localBroadcastManager.sendBroadcast(intentPaySuccess);
        //发送任务详情广播
        Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
        localBroadcastManager.sendBroadcast(intentTaskDetail);
        // For any other origin the buttons keep their layout labels, and clicking them does
        // nothing.
        if (orderfrom == 1) {
            btn_pay_submit_back_main.setText(getStr(R.string.back_main_activity));
            btn_pay_submit_back_mine.setText(getStr(R.string.return_minefragment));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                intentToMainActivity();
                // The screen finishes after opening the home screen, so pressing back does not
                // return to it.
                finish();
                break;
            case R.id.btn_pay_submit_back_main:
                if (orderfrom == 1) {
                    intentToMainActivity();
                    finish();
                    showLongToast("返回首页");
                }
                break;
            case R.id.btn_pay_submit_back_mine://跳转到任务详情页
                if (orderfrom == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderno", orderno);
                    bundle.putBoolean("ismeorder", ismeorder);
                    openActivity(TaskDetailsActivity.class, bundle);
                    finish();
                }
                break;
        }
    }

    //跳转到首页
    private void intentToMainActivity() {
        Bundle bundle = new Bundle();
        // The "from" extra tells the home screen that it was reached after a mission was
        // submitted.
        bundle.putInt("from", DataConstants.FROM_SUBMIT_MISSION);
        openActivity(MainActivity.class, bundle);
    }
}
