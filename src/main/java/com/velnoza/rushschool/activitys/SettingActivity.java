/*
 * Settings screen whose rows open help pages, pick a mission mode, check for updates, clear the
 * cache and log out. onCreate runs initView (find views), then init (title, broadcast manager, the
 * cache-confirm popup, version and cache labels, logout row visibility), then initPopupWindow
 * (mission-mode chooser), initData (current mode label) and setOnclick. Changing the mode and
 * logging out both send the "com.velnoza.rushschool.taskdetail" local broadcast, so screens
 * listening for it can refresh. A single onClick serves the rows and the confirm and cancel
 * buttons inside the cache popup.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.DataCleanManager;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UpdateManger;
import com.velnoza.rushschool.utils.poponDismissListener;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_setting_aaronLi;
	/**
	 * popupWindow is the cache-clear confirmation built in initPopupWinidow; missionPopup is the
	 * mode chooser, whose content PopUtils fills each time it is opened.
	 */
	private PopupWindow popupWindow,missionPopup;
	private RelativeLayout rl_using_note;
	private RelativeLayout rl_problem_feedback;
	private RelativeLayout rl_check_new_version;
	private RelativeLayout rl_clear_cache;
	private RelativeLayout rl_about_app;
	private RelativeLayout rl_quit;
	private TextView tv_have_new_version;
	private LocalBroadcastManager localBroadcastManager;
	private TextView tv_have_new_cache;
	private RelativeLayout rl_mission_mode;
	private TextView tv_mission_mode;
	private PopUtils popUtils;
	/**
	 * Choice labels: index 0 is school mode and index 1 is distance mode, matching the values
	 * stored through LoginData.setMissionMode.
	 */
	private List<String> poplist = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ScreenUtil.setImmerseLayout(findViewById(R.id.ll_setting_title),getBaseContext());
		initView();
		init();
		initPopupWindow();
		initData();
		setOnclick();
	}

	private void initPopupWindow() {
		// Clearing first keeps the list at two entries if this method runs again.
		poplist.clear();
		poplist.add(getStr(R.string.school_surround));
		poplist.add(getStr(R.string.distance_surround));
		popUtils = new PopUtils();
		missionPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popUtils.setPopChoiceClickListener(new PopUtils.onPopChoiceClickListener() {
			@Override
			public void onChoiceClick(String string) {
				// Maps the picked label back to a stored mode: school gives 0, distance gives 1;
				// any other string leaves the stored mode alone but still broadcasts, toasts and
				// updates the label.
				if (getString(R.string.school_surround).equals(string)){
					LoginData.setMissionMode(SettingActivity.this,0);
				}else if (getString(R.string.distance_surround).equals(string)){
					LoginData.setMissionMode(SettingActivity.this,1);
				}
				sendBroadcast();
				showShortToast("您已经选择" + string);
				tv_mission_mode.setText(string);
				missionPopup.dismiss();
			}
		});
	}

	private void initView() {

		rl_setting_aaronLi = (RelativeLayout) findViewById(R.id.rl_setting_aaronLi);
		rl_mission_mode = (RelativeLayout) findViewById(R.id.rl_setting_mission);
		rl_using_note = (RelativeLayout) findViewById(R.id.rl_using_note);
		rl_problem_feedback = (RelativeLayout) findViewById(R.id.rl_problem_feedback);
		rl_check_new_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		tv_have_new_version = (TextView) findViewById(R.id.tv_have_new_version);

		tv_have_new_cache = (TextView) findViewById(R.id.tv_have_new_cache);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_about_app = (RelativeLayout) findViewById(R.id.rl_about_app);
		rl_quit = (RelativeLayout) findViewById(R.id.rl_quit);
		tv_mission_mode = (TextView) findViewById(R.id.tv_mission_mode);
	}

	private void init() {
		setActivityTitle(getString(R.string.setting));
		// Must be set before sendBroadcast can run; init finishes inside onCreate, before any
		// click can reach the handlers.
		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		initPopupWinidow();

		// Shows the version name with a "V" prefix, e.g. "1.2" becomes "V1.2".
		tv_have_new_version.setText("V" + UpdateManger.getInstance(this).getVersionName());

		// If the size lookup throws, the label keeps its layout text and the screen still opens.
		try {
			tv_have_new_cache.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The logout row is shown only while the user is logged in.
		if (!LoginData.isLoginStatus(this)) {
			rl_quit.setVisibility(View.GONE);
		}else {
			rl_quit.setVisibility(View.VISIBLE);
		}
	}

	private void initData(){
		// A stored mode of 1 shows the distance label; any other value, including 0, shows the
		// school label.
		if (LoginData.getMissionMode(this) == 1){
			tv_mission_mode.setText(getString(R.string.distance_surround));
		}else {
			tv_mission_mode.setText(getString(R.string.school_surround));
		}
	}

	private void setOnclick() {

		findViewById(R.id.tv_back).setOnClickListener(this);
		rl_setting_aaronLi.setOnClickListener(this);
		rl_mission_mode.setOnClickListener(this);
		rl_using_note.setOnClickListener(this);
		rl_problem_feedback.setOnClickListener(this);
		rl_check_new_version.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_about_app.setOnClickListener(this);
		rl_quit.setOnClickListener(this);
	}
	public void initPopupWinidow() {

		popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_cache, null);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		popupWindow.setContentView(view);// 设置PopupWindow显示的内容
		popupWindow.setFocusable(true);
		// A fully transparent background drawable, so only the inflated content is visible around
		// the confirm and cancel buttons.
		ColorDrawable dw = new ColorDrawable(0x00000);
		popupWindow.setBackgroundDrawable(dw);
		// An outside touch dismisses the popup and returning true consumes that event; other
		// touches go on to the popup as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {      //设置PopUpWindow外部点击范围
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
		//设置确认取消按钮的监听
		tv_confirm.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	/**
	 * Fired after a mode change and after logout, so receivers of this action learn that mode or
	 * login state changed.
	 */
	public void sendBroadcast() {
		Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
		localBroadcastManager.sendBroadcast(intentTaskDetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_setting_aaronLi:
			openActivity(AaronLiActivity.class);
			break;
			case R.id.rl_setting_mission:
				// Fills missionPopup with the title, the two labels, the current mode as the
				// selected index and the label to update before it is toggled.
				popUtils.showChoicePop(missionPopup,"任务模式",
						poplist,
						LoginData.getMissionMode(this),
						tv_mission_mode,this);
				// Toggles the popup: dismiss if already showing, otherwise centre it in the window
				// and dim the background to 50 percent.
				if (missionPopup.isShowing()) {
					missionPopup.dismiss();
				} else {
					missionPopup.showAtLocation(rl_setting_aaronLi, Gravity.CENTER, 0, 0);
					ScreenUtil.backgroundAlpha(0.5f,this);
				}
				break;
		case R.id.rl_using_note:
			Bundle bundleToUseNote=new Bundle();
			bundleToUseNote.putString("title","使用说明");
			bundleToUseNote.putString("url", "http://api.school-app.example/ShowView/UseDescribe");
			openActivity(WebViewActivity.class,bundleToUseNote);
			break;
		case R.id.rl_problem_feedback:
			Bundle bundlefeedback=new Bundle();
			bundlefeedback.putString("title",getStr(R.string.problem_feedback));
			bundlefeedback.putString("url", "http://api.school-app.example/ShowView/Feedback");
			openActivity(WebViewActivity.class,bundlefeedback);
			break;

		case R.id.rl_check_version:
			// init must run before update on the shared UpdateManger instance, so the update check
			// has this activity and row to work with.
			UpdateManger.getInstance(this).init(this,true, rl_check_new_version);
			UpdateManger.getInstance(this).update();
			break;

		case R.id.rl_clear_cache:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(rl_setting_aaronLi, Gravity.CENTER, 0, 0);
				ScreenUtil.backgroundAlpha(0.5f,this);
			}
			break;
		case R.id.rl_about_app:
			openActivity(AboutActivity.class);
			break;
		case R.id.rl_quit:
			// Logout removes status, key and reader id, then broadcasts the change before closing
			// this screen.
			LoginData.removeStatus(this);
			LoginData.removeKey(this);
			LoginData.removeReaderid(this);
			showShortToast(getResources().getString(R.string.logout_success));
			sendBroadcast();
			finish();
			break;
		case R.id.tv_confirm:
			DataCleanManager.clearAllCache(getApplicationContext());
			try {
				tv_have_new_cache.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
				// The success toast and dismissal happen only when the recomputed size reads
				// exactly "0.0Byte"; otherwise the popup stays open and the label shows the
				// remaining size.
				if (DataCleanManager.getTotalCacheSize(getApplicationContext()).equals("0.0Byte")) {
					Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_cancel:
			// Normally just closes the confirmation; the reopen branch runs only if cancel is
			// clicked while the popup is not showing.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(rl_setting_aaronLi, Gravity.CENTER, 0, 0);
				ScreenUtil.backgroundAlpha(0.5f,this);
			}
			break;
		default:
			break;
		}
	}
}
