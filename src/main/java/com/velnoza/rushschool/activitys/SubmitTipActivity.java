/*
 * Confirms a submitted withdrawal by showing the name, card number and amount passed as intent
 * extras. On creation it sends the "com.velnoza.rushschool.paysuccess" local broadcast, which
 * QianbaoActivity listens for to reload its balance.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.utils.ScreenUtil;

public class SubmitTipActivity extends BaseActivity implements View.OnClickListener {
	private String name;
	private String cardno;
	private String money;
	private TextView tv_name;
	private LocalBroadcastManager localBroadcastManager;
	private TextView tv_bank_num;
	private TextView tv_nomey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_tip);
		ScreenUtil.setImmerseLayout(findViewById(R.id.rl_submit_tip_title),getBaseContext());
		setActivityTitle(getStr(R.string.submitto_success));
		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		// Extras must be read before initData puts them on screen; a missing extra is null and the
		// matching label shows nothing.
		receiveData();
		// Sent once per creation; it needs only the broadcast manager set on the line above, not
		// the views.
		sendBroadcast();
		initView();
		init();
		initData();
		setOnclick();
	}

	private void receiveData(){
		name = getIntent().getStringExtra("name");
		cardno = getIntent().getStringExtra("cardno");
		money = getIntent().getStringExtra("money");
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_submit_tip_name);
		tv_bank_num = (TextView) findViewById(R.id.tv_submit_tip_banknum);
		tv_nomey = (TextView) findViewById(R.id.tv_submit_tip_money);
	}

	private void init() {

	}

	private void initData(){
		tv_name.setText(name);
		tv_bank_num.setText(cardno);
		tv_nomey.setText(money);
	}

	private void setOnclick() {
		findViewById(R.id.tv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The action string must match the IntentFilter registered in QianbaoActivity, or the balance
	 * there is not refreshed.
	 */
	public void sendBroadcast() {
		Intent intentPaySuccess = new Intent("com.velnoza.rushschool.paysuccess");
		localBroadcastManager.sendBroadcast(intentPaySuccess);
	}
}
