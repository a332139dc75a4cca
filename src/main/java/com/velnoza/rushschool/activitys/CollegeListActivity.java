/*
 * Lets the user pick a school from three sources: a home school the server derives from GPS, a
 * nearby list fetched with it, and an expandable per-province list read from the local database
 * with the user's own province first. onCreate registers a local broadcast receiver, reads
 * fromType, finds the views and then loads data, and a location broadcast reloads both lists. The
 * three click handlers share uniId and uniName, and each clears the other two check marks so one
 * school is marked at a time. Confirming either posts the choice to the server and returns the
 * name as a result, or stores the id and opens the main screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.BaseApplication;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.CollegeExpanableListAdapter;
import com.velnoza.rushschool.adapter.CollegeListGridAdapter;
import com.velnoza.rushschool.bean.College;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.NearUniversity;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.service.LocationService;
import com.velnoza.rushschool.utils.SPUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表页面
 */
public class CollegeListActivity extends BaseActivity implements View.OnClickListener {

	private ExpandableListView elv_college_list;
	private ListView lv_college_surrounds;
	private CollegeExpanableListAdapter adapter;
	private CollegeListGridAdapter surrongdAdapter;
	/**
	 * One college list per group, built in the same loop as provinceList, so a group position
	 * indexes both.
	 */
	private List<List<College>> collegeLists;
	private List<NearUniversity> nearUniversitys;
	public String[] province_array = DataConstants.province_array;// 省
	private List<String> provinceList;
	private TextView tv_surround;
	private RelativeLayout ll_college_list_name;
	private TextView tv_college_name;
	/**
	 * Latitude and longitude are 0 when no location is known; init treats 0 as missing.
	 */
	private double latitude;
	private double longitude;
	private String province;
	private MyReceiver myReceiver;
	private List<College> list;
	private LocalBroadcastManager localBroadcastManager;
	private TextView tv_title_ensure;
	private ImageView ivGPScheck;
	/**
	 * Defaults to -1 when the intent has no extra; compared with DataConstants.FROM_INFORMATION on
	 * confirm and with 1002 on the back key.
	 */
	private int fromType;
	/**
	 * Id of the selected school as a string: the GPS or nearby untID, or the database number. Null
	 * until a click or a GPS result sets it.
	 */
	private String uniId;
	private LinearLayout ll_have_is_loading;
	private String uniName;
	/**
	 * Kept apart from uniId so clicking the home row can restore it; stays null when the server
	 * returned no home school.
	 */
	private String gpsUniID;
	private String provinceStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_college_list);
		// 用android:fitsSystemWindows="true"记得这一步
		ScreenUtil.setImmerseLayout(findViewById(R.id.rl_college_list_title), getBaseContext());
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("com.velnoza.rushschool.action");
		localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		// Only in-process broadcasts with this action reach the receiver; onDestroy unregisters
		// the same instance.
		localBroadcastManager.registerReceiver(myReceiver, filter);
		receiveDataFromIntent();
		// Views must be found before init(), which sets the adapter on elv_college_list and styles
		// tv_title_ensure.
		initView();
		init();
		setOnclick();
	}

	private void receiveDataFromIntent() {
		fromType = getIntent().getIntExtra("fromType", -1);
	}

	private void initView() {
		// 标题,初始化,点击确定时,更改学校名。
		setActivityTitle("选择学校");
		tv_title_ensure = (TextView) findViewById(R.id.tv_title_ensure);
		// 本校
		ll_college_list_name = (RelativeLayout) findViewById(R.id.ll_college_list_name);
		ivGPScheck = (ImageView) findViewById(R.id.iv_college_checked);
		tv_college_name = (TextView) findViewById(R.id.tv_college_list_college_name);
		// 学校
		elv_college_list = (ExpandableListView) findViewById(R.id.elv_college_list);
		View rl_college_head = View.inflate(this, R.layout.head_college_list, null);
		elv_college_list.addHeaderView(rl_college_head);
		// 附近
		tv_surround = (TextView) findViewById(R.id.tv_college_list_surround);
		// The nearby ListView sits in the header inflated into the expandable list, so it is found
		// through rl_college_head and scrolls with the province groups.
		lv_college_surrounds = (ListView) rl_college_head.findViewById(R.id.lv_college_list_surround);
		// Hidden until the server returns at least one nearby school.
		lv_college_surrounds.setVisibility(View.GONE);
		// loading
		ll_have_is_loading = (LinearLayout) findViewById(R.id.rl_college_is_loading);
		ll_have_is_loading.setVisibility(View.GONE);

	}

	private void init() {
		// 定位经纬度
		String latitudeStr = (String) SPUtils.get(this, "latitude", "0");
		String longitudeStr = (String) SPUtils.get(this, "longitude", "0");
		// Coordinates are stored as strings defaulting to "0", so a missing value parses to 0.0
		// and skips the network call below.
		latitude = Double.parseDouble(latitudeStr);
		longitude = Double.parseDouble(longitudeStr);
		// Both must be non-zero; a fix lying exactly on the equator or prime meridian counts as
		// missing.
		if (latitude != 0 && longitude != 0) {
			// 省学校
			initData();
			// 获取附近学校和本校
			initDataFromNet(latitude, longitude);
		} else {
			// Without coordinates only the local province lists are shown; MyReceiver loads the
			// rest when a location arrives.
			initData();
		}

		// 数据库查询
		list = new ArrayList<College>();
		tv_title_ensure.setVisibility(View.VISIBLE);
		tv_title_ensure.setTextColor(getResources().getColor(R.color.rose_color));
		// 暂时附近的学校、适配器
		surrongdAdapter = new CollegeListGridAdapter(this);

	}

	/**
	 * 省列表：查数据库，获取本省学校名，将本省学校放在第一项，设置适配器 默认第一项展开
	 */
	private void initData() {

		/* 本省学校,默认是点击第一项展开 */
		initDataToCollegeList();
		elv_college_list.setGroupIndicator(null);
		// Only group 0, the user's own province, is expanded.
		for (int i = 0; i < province_array.length; i++) {
			if (i == 0) {
				elv_college_list.expandGroup(i);
			}
		}

	}

	public void sendBroadcast() {
		// 发送广播
		Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
		localBroadcastManager.sendBroadcast(intentTaskDetail);
	}

	/**
	 * Builds the group labels and per-group college lists, then installs a new adapter on each
	 * call.
	 */
	private void initDataToCollegeList() {
		provinceList = new ArrayList<String>();
		if (SPUtils.get(this, "province", "北京").toString().substring(0, 2) != null) {
			// Keeps the first two characters of the stored province, defaulting to 北京; for example
			// "广东省" becomes "广东".
			provinceStr = SPUtils.get(this, "province", "北京").toString().substring(0, 2);
		}
		for (int i = 0; i < province_array.length; i++) {
			// Entries containing that prefix are dropped so the home province is not listed twice;
			// it is re-added at index 0 as, for example, "广东(本地)".
			if (!province_array[i].contains(provinceStr)) {
				provinceList.add(province_array[i]);
			}
		}
		provinceList.add(0, provinceStr + "(本地)");
		collegeLists = new ArrayList<List<College>>();
		for (int i = 0; i < provinceList.size(); i++) {
			try {
				// Each group queries by the first two characters of its label, so "广东(本地)" matches
				// province LIKE "%广东%", sorted by acronym. If the query throws, no list is added
				// for that group.
				list = BaseApplication.getInstance()
						.getDbUtils().findAll(Selector.from(College.class).where("province", "like", "%" + provinceList.get(i).substring(0, 2) + "%").orderBy("acronym"));
				collegeLists.add(list);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		adapter = new CollegeExpanableListAdapter(this, collegeLists, provinceList);
		elv_college_list.setAdapter(adapter);
		ll_college_list_name.setOnClickListener(this);
	}

	/**
	 * 设置点击事件
	 */
	private void setOnclick() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tv_title_ensure.setOnClickListener(this);
		// 附近学校点击事件
		lv_college_surrounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ivGPScheck.setVisibility(View.GONE);
				// Passing -1, -1 clears the check mark in the expandable list.
				adapter.checkedPosition(-1, -1);
				adapter.notifyDataSetChanged();

				surrongdAdapter.setCheckPosition(position);
				surrongdAdapter.notifyDataSetChanged();

				uniId = Integer.toString(nearUniversitys.get(position).getUntID());
				uniName = nearUniversitys.get(position).getName();
			}
		});
		// 学校点击事件
		elv_college_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ivGPScheck.setVisibility(View.GONE);
				adapter.checkedPosition(groupPosition, childPosition);
				adapter.notifyDataSetChanged();

				surrongdAdapter.setCheckPosition(-1);
				surrongdAdapter.notifyDataSetChanged();
				uniId = collegeLists.get(groupPosition).get(childPosition).getNumber();
				uniName = collegeLists.get(groupPosition).get(childPosition).getSchoolName();
				// Returning false leaves the click unconsumed so the list still handles it.
				return false;
			}
		});
	}

	/* 获取附近学校以及本校集合 */
	private void initDataFromNet(double latitude, double longitude) {
		// Sends latitude as x and longitude as y; errors are ignored, leaving the current lists
		// unchanged.
		OkHttpUtils.get().url("http://api.campus-app.example/University/GetUniversityList?x=" + latitude + "&y=" + longitude).tag("collegeList").build().execute(new StringCallback() {

			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				JsonData jsonData = JSON.parseObject(response, JsonData.class);
				// Status 1 marks a usable result; any other status changes nothing.
				if (jsonData != null && jsonData.getStatus() == 1) {
					DataResult dataResult = jsonData.getResult();
					// 本校
					if (dataResult != null && dataResult.getGPSUniversity().getName() != null && !dataResult.getGPSUniversity().getName().isEmpty()) {
						gpsUniID = String.valueOf(dataResult.getGPSUniversity().getUntID());
						uniId = gpsUniID;
						uniName = dataResult.getGPSUniversity().getName();
						tv_college_name.setText(dataResult.getGPSUniversity().getName());
						ll_have_is_loading.setVisibility(View.GONE);
					}
					// 附近学校
					if (dataResult != null && dataResult.getNearUniversity() != null && !dataResult.getNearUniversity().isEmpty()) {
						nearUniversitys = dataResult.getNearUniversity();
						tv_surround.setVisibility(View.VISIBLE);
						lv_college_surrounds.setVisibility(View.VISIBLE);
						// A fresh adapter holding the nearby list, starting with check position 0.
						surrongdAdapter = new CollegeListGridAdapter(CollegeListActivity.this, nearUniversitys, 0);
						lv_college_surrounds.setAdapter(surrongdAdapter);
					}
				}

			}
		});

	}

	// unvId为所选学校的id
	private void getLibIdFromNet(String unvId, int type) {
		// From the information screen the server update runs and its callback finishes the
		// activity; otherwise the main screen opens and the id is stored locally.
		if (fromType == DataConstants.FROM_INFORMATION) {
			updataSchoolName(uniName, unvId);
		} else {
			openActivity(MainActivity.class);
			finish();
			// 保存本地选择的学校id（未选学校时不保存）
			if (uniId != null) {
				// uniId must parse as an integer; it is null when nothing was chosen and no home
				// school arrived, and then nothing is saved.
				LoginData.setUnvID(this, Integer.parseInt(uniId));
			}
		}

	}

	// 首页编辑,修改学校
	private void updataSchoolName(String uniName, String unvId) {
		// Posts the reader id and key from LoginData, the school id as "key" and flag 3.
		OkHttpUtils.post().url("https://api.campus-app.example/Student/UptRealName").addParams("rdrid", String.valueOf(LoginData.getReaderid(this))).addParams("rdrkey", LoginData.getKey(this))
				.addParams("key", unvId).addParams("flag", String.valueOf(3)).build().execute(new UserCallback() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(Object response) {
						// The callback yields either JsonData or StringResult, told apart by exact
						// class.
						if (JsonData.class == response.getClass()) {
							JsonData jsonData = (JsonData) response;
							DataResult dataResult = jsonData.getResult();
							// Only content "success" stores the id, returns the school name with
							// RESULT_SCHOOL, broadcasts to task detail and finishes.
							if (dataResult.getContent().equals("success")) {
								LoginData.setUnvID(CollegeListActivity.this, Integer.parseInt(CollegeListActivity.this.uniId));
								Intent intent = new Intent();
								intent.putExtra("school", uniName);
								setResult(DataConstants.RESULT_SCHOOL, intent);
								sendBroadcast();
								finish();
							}
						} else if(response.getClass()==StringResult.class){
							StringResult  sendResult=(StringResult) response;
							Toast.makeText(getApplicationContext(),sendResult.getMessage(), Toast.LENGTH_SHORT).show();
							// After the message is shown, status -10 opens the login screen.
							if(sendResult.getStatus()==-10){
								openActivity(LoginActivity.class);
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(myReceiver);

	}

	/* 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_college_list_name:
			ivGPScheck.setVisibility(View.VISIBLE);
			// Selecting the home row restores the GPS id, which is null if the server sent none,
			// and takes the name shown in the row.
			uniId = gpsUniID;
			uniName = tv_college_name.getText().toString();
			adapter.checkedPosition(-1, -1);
			adapter.notifyDataSetChanged();

			surrongdAdapter.setCheckPosition(-1);
			surrongdAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_title_ensure:
			getLibIdFromNet(uniId, fromType);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles a location broadcast: stores the coordinates, rebuilds the province lists, requests
	 * nearby schools, then stops LocationService.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			province = intent.getStringExtra("province");
			// initData rebuilds the groups from the province stored in preferences, not from the
			// intent's province extra.
			initData();
			initDataFromNet(latitude, longitude);
			stopService(new Intent(getApplicationContext(), LocationService.class));
		}

	}

	/*
	 * 物理实现按键判定
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When opened with fromType 1002, back opens the main screen before finishing.
			if (fromType==1002) {
				openActivity(MainActivity.class);
			}
			finish();
		}
		// Returning true for the back key consumes it so the default back handling does not run
		// after finish.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
