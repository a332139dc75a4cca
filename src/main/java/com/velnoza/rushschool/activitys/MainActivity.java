/*
 * Runs the home screen. It has a pull-to-refresh list of other users' orders, with a header
 * holding the user's in-progress orders, a left drawer showing the profile and status dots, a
 * panel for publishing new tasks, and an ad popup. onCreate registers two local receivers, binds
 * views, adapters and listeners, and then initData posts the order-list, ad and (when logged in)
 * new-message requests. Each network callback writes into the shared order lists or the views.
 * Both lists share one pageIndex: pulling down resets it to 1 and replaces the contents, while
 * pulling up increments it and appends. onResume and opening the drawer refresh the drawer from
 * the current login state.
 */
package com.velnoza.rushschool.activitys;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.GoingMessionListAdapter;
import com.velnoza.rushschool.adapter.SubmitMissionListAdapter;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.InOrder;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.OtherOrder;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.service.LocationService;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.ImageUtil;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UpdateManger;
import com.velnoza.rushschool.utils.UserCallback;
import com.velnoza.rushschool.widget.MyLinearLayout;
import com.velnoza.rushschool.widget.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick switch, keyed on the view id, serves every view
 * registered in initListener.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ImageView ic_main_menu;
    private ImageView ic_main_submit;
    /**
     * Outer list whose adapter shows other users' orders; its refreshable ListView carries
     * vw_head_list as a header row.
     */
    private PullToRefreshListView plv_main_mession;
    /**
     * Lives inside the inflated header layout, not the activity layout, so it is looked up on
     * vw_head_list and scrolls together with the outer list.
     */
    private MyListView lv_main_going_mession;
    private View vw_head_list;
    private ImageView sdv_bg;
    private SimpleDraweeView sv_user_img;
    private SimpleDraweeView sv_user_sex;
    private TextView tv_user_name;
    private TextView tv_phone_number;
    private TextView tv_new_message;
    private MyLinearLayout user_order;
    private MyLinearLayout user_post_order;
    private MyLinearLayout user_infor;
    private MyLinearLayout user_money;
    private MyLinearLayout user_coupon;
    private MyLinearLayout user_active;
    private MyLinearLayout user_complain;
    private MyLinearLayout user_set;
    /**
     * Refreshed from LoginData just before the list and profile requests are built.
     */
    private String key;
    private int readerId;
    /**
     * Set by the profile response; the avatar click passes it to MineInformationActivity, and
     * until it arrives that click does nothing.
     */
    private BaseInfo baseInfo;
    private LinearLayout rl_submit_new_mession;
    private RelativeLayout btn_greate_other;
    private RelativeLayout btn_greate_date;
    private RelativeLayout btn_greate_express;
    private RelativeLayout btn_greate_shop;
    private TextView tv_title_back;
    private RelativeLayout rl_finish;
    private SubmitMissionListAdapter otherOrderAdapter;
    private GoingMessionListAdapter inOrderAdapter;
    /**
     * Passed to inOrderAdapter in init; the list response refills it with clear and addAll and
     * then calls notifyDataSetChanged.
     */
    private List<InOrder> totalInOrders = new ArrayList<>();
    /**
     * Passed to otherOrderAdapter in init and filled the same way as totalInOrders.
     */
    private List<OtherOrder> totalOtherOrders = new ArrayList<>();
    /**
     * One counter shared by both lists. Page 1 clears the lists before adding; higher pages
     * append. Every request asks for 5 rows per page.
     */
    private int pageIndex = 1;// 刷新页数
    private int type;
    /**
     * Captured only from a page-1 response that contains in-progress orders.
     */
    private int inOrderCount;
    private int inOrderPageSize;
    private LinearLayout ll_tip_error;
    private MyReceiver myReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private MyReceiverService myReceiverService;
    private LocalBroadcastManager localBroadcastManagerService;
    /**
     * Captured only from a page-1 response that contains other orders.
     */
    private int otherTotalCount;
    private int otherTotalPage;
    /**
     * Recomputed on every in-progress item click and sent to TaskDetailsActivity.
     */
    private boolean ismeorder = false;
    private RelativeLayout rl_show_list;
    private ImageView iv_really_name;
    private PopUtils popUtils;
    /**
     * Replaced with a new PopupWindow each time an ad response arrives.
     */
    private PopupWindow advertisePopup;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always more than 2000 ms later and only shows the toast.
     */
    private long firstTime;
    private RelativeLayout rl_btns;
    /**
     * Created on the main thread with the activity; it delays the new-message checks, and
     * onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);
        rl_show_list = (RelativeLayout) findViewById(R.id.rl_show_list);
        //设置沉浸式布局
        ScreenUtil.setImmerseLayout(findViewById(R.id.rl_submit_new_mession),getBaseContext());
        //检测App更新
        UpdateManger.getInstance(this).init(this, false,rl_show_list);
        UpdateManger.getInstance(this).update();
        //加载广播
        loadBroadcastReciver();
        // initView must run before init and initListener, which dereference the views. initData
        // runs last so that response callbacks find the adapters already attached.
        initView();
        init();
        initListener();
        initData();
    }

    /**
     * 加载广播接收器
     */
    private void loadBroadcastReciver() {
        //刷新数据
        myReceiver = new MyReceiver();
        // Any local broadcast with this action reloads both lists from page 1; see MyReceiver.
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.taskdetail");
        // LocalBroadcastManager delivers only intents sent through it inside this app. Both
        // receivers are unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(myReceiver, filter);

        //关闭Location
        myReceiverService = new MyReceiverService();
        // A broadcast with this action stops LocationService; see MyReceiverService.
        IntentFilter filterService = new IntentFilter("com.velnoza.rushschool.action");
        localBroadcastManagerService = LocalBroadcastManager.getInstance(this);
        localBroadcastManagerService.registerReceiver(myReceiverService,filterService);
    }

    private void initView() {
        ic_main_menu = (ImageView) findViewById(R.id.ic_main_menu);
        ic_main_submit = (ImageView) findViewById(R.id.ic_main_submit);
        plv_main_mession = (PullToRefreshListView) findViewById(R.id.plv_main_mession);
        // Inflated without a parent because init adds it as a header of the outer list rather than
        // to the window.
        vw_head_list = LayoutInflater.from(this).inflate(R.layout.layout_ongoing_mession_list, null);
        lv_main_going_mession = (MyListView) vw_head_list.findViewById(R.id.lv_on_going_mession_list);
        rl_submit_new_mession = (LinearLayout) findViewById(R.id.rl_submit_new_mession);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        rl_finish = (RelativeLayout) findViewById(R.id.rl_finish);
        ll_tip_error = (LinearLayout) findViewById(R.id.ll_tip_error);
        btn_greate_other = (RelativeLayout) findViewById(R.id.btn_greate_other);
        btn_greate_date = (RelativeLayout) findViewById(R.id.btn_greate_date);
        btn_greate_express = (RelativeLayout) findViewById(R.id.btn_greate_express);
        btn_greate_shop = (RelativeLayout) findViewById(R.id.btn_greate_shop);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        // Installs the slide animation defined in the listener field below.
        mDrawerLayout.setDrawerListener(listener);
        sv_user_img = (SimpleDraweeView) findViewById(R.id.sv_user_img);
        sv_user_sex = (SimpleDraweeView) findViewById(R.id.sv_user_sex);
        iv_really_name = (ImageView) findViewById(R.id.iv_really_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_new_message = (TextView) findViewById(R.id.tv_new_message);
        user_order = (MyLinearLayout) findViewById(R.id.user_order);
        user_post_order = (MyLinearLayout) findViewById(R.id.user_post_order);
        user_infor = (MyLinearLayout) findViewById(R.id.user_infor);
        user_money = (MyLinearLayout) findViewById(R.id.user_money);
        user_coupon = (MyLinearLayout) findViewById(R.id.user_coupon);
        user_active = (MyLinearLayout) findViewById(R.id.user_active);
        user_complain = (MyLinearLayout) findViewById(R.id.user_complain);
        user_set = (MyLinearLayout) findViewById(R.id.user_set);
        // Row labels are set in code. The complain row shows the user_help string, and its click
        // opens the help page.
        user_order.setTextTextView(getString(R.string.user_order));
        user_post_order.setTextTextView(getString(R.string.user_post_order));
        user_infor.setTextTextView(getString(R.string.user_infor));
        user_money.setTextTextView(getString(R.string.user_money));
        user_coupon.setTextTextView(getString(R.string.user_coupon));
        user_active.setTextTextView(getString(R.string.user_active));
        user_complain.setTextTextView(getString(R.string.user_help));
        user_set.setTextTextView(getString(R.string.user_set));
        sdv_bg = (ImageView) findViewById(R.id.sdv_main_bg);

    }

    /**
     * setBackground on a View needs API 16, which is why this method is marked for Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        otherOrderAdapter = new SubmitMissionListAdapter(totalOtherOrders, this);
        plv_main_mession.setAdapter(otherOrderAdapter);
        inOrderAdapter = new GoingMessionListAdapter(totalInOrders, this);
        lv_main_going_mession.setAdapter(inOrderAdapter);
        ListView lv_mession_list = plv_main_mession.getRefreshableView();
        // The in-progress list becomes a header row of the outer list, so it shifts the positions
        // that the outer list's item click receives.
        lv_mession_list.addHeaderView(vw_head_list);
        // Both lists get the same one-pixel divider in bg_color.
        lv_mession_list.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_color)));
        lv_mession_list.setDividerHeight(1);
        lv_main_going_mession.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_color)));
        lv_main_going_mession.setDividerHeight(1);
        tv_title_back.setText(getStr(R.string.submit_new_mession));
        // Reuses the shared title bar: the back text is hidden and the close area rl_finish is
        // shown, which hides the panel when tapped.
        findViewById(R.id.tv_back).setVisibility(View.GONE);
        rl_finish.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_submit_title).setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
        popUtils = new PopUtils();
    }

    /**
     * When logged in, the drawer is filled from the profile request. Otherwise it is reset to a
     * guest state: a login label, a placeholder avatar, a black background and all dots plain
     * through changeLeftUI(null).
     */
    private void initMenuData() {
        if (LoginData.isLoginStatus(this)) {
            getBaseInfoFromNet();
        }else {
            tv_user_name.setText("登录");
            tv_phone_number.setText("");
            FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sv_user_img,R.mipmap.ic_icon);
            sdv_bg.setImageResource(R.color.black);
            changeLeftUI(null);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The three requests are independent. The new-message check starts only for a logged-in
        // user, one second later.
        getListsFromNet();
        getAdsFromNet();
        if (LoginData.isLoginStatus(this)){
            getNewMessage();
        }
    }

    /**
     * 获取推广信息
     */
    private void getAdsFromNet() {
        // Sends only the unit id. Errors and StringResult replies are ignored, so no popup appears
        // in those cases.
        OkHttpUtils.post().url("http://server.example/Order/GetUntAds")
                .addParams("untid", String.valueOf(LoginData.getUnvID(this))).build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                // Compares the exact runtime class rather than using instanceof, so only an actual
                // JsonData is read as data.
                if (response.getClass() == JsonData.class) {
                    JsonData jsonData = (JsonData) response;
                    DataResult dataResult = jsonData.getResult();
                    String title = dataResult.getName();
                    String url = dataResult.getUrl();
                    String imageUrl = dataResult.getImagePath();
                    initPopupAdvertise(title,url,imageUrl);
                }
            }
        });
    }

    /**
     * 显示推广信息
     */
    private void initPopupAdvertise(String title, String url, String imageUrl) {
        // A new popup is built for every ad response; PopUtils fills it with the title, link and
        // image.
        advertisePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popUtils.showMainAd(advertisePopup,title,url,imageUrl,this);
        if (advertisePopup.isShowing()) {
            advertisePopup.dismiss();
        } else {
            // The anchor view only supplies the window to show in. The popup is centred with no
            // offset, and the window behind it is dimmed to half alpha.
            advertisePopup.showAtLocation(tv_title_back, Gravity.CENTER, 0, 0);
            ScreenUtil.backgroundAlpha(0.5f, this);
        }
    }

    /**
     * 从网络获取数据
     */
    private void getListsFromNet() {
        key = LoginData.getKey(this);
        // The mission mode stored in LoginData is kept in type and sent as the list filter.
        type = LoginData.getMissionMode(this);
        // A reader id of -1 from LoginData is sent as 0. For example, stored -1 gives rdrid "0",
        // and stored 42 gives "42".
        int readerIdValue = LoginData.getReaderid(this) == -1 ? 0 : LoginData.getReaderid(this);
        // The location, unit and key all come from LoginData at call time, so a change made
        // elsewhere applies to the next refresh.
        OkHttpUtils.post().url("http://server.example/Order/GetOrderList").addParams("type",String.valueOf(type))
                   .addParams("rdrid", ""+readerIdValue).addParams("rdrkey",  LoginData.getKey(this))
                   .addParams("x", LoginData.getLocationX(this)).addParams("y",LoginData.getLocationY(this))
                   .addParams("untid", String.valueOf(LoginData.getUnvID(this)))
                   .addParams("pageindex",String.valueOf(pageIndex)).addParams("pagesize",String.valueOf(5))
                   .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Rolls back a failed pull-up so that the same page is asked for again. For
                // example, pulling up from page 2 sets 3, and if that request fails it returns to
                // 2. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // Ends the spinner so the user can pull again after a failure.
                plv_main_mession.onRefreshComplete();
            }

            @Override
            public void onResponse(Object response) {
                if (response.getClass() == JsonData.class) {
                    JsonData jsonData = (JsonData) response;
                    DataResult dataResult = jsonData.getResult();
                    List<InOrder> inOrders = dataResult.getInOrder();
                    List<OtherOrder> otherOrders = dataResult.getOtherOrder();
                    // The error tip is shown only when both lists are missing. An empty but
                    // non-null list hides it.
                    if (otherOrders == null && inOrders == null) {
                        ll_tip_error.setVisibility(View.VISIBLE);
                    } else {
                        ll_tip_error.setVisibility(View.GONE);
                    }
                    //当有新消息时
                    if (tv_new_message.getVisibility() == View.VISIBLE) {
                        tv_new_message.setVisibility(View.GONE);
                        getNewMessage();
                    }
                    //进行中的订单
                    if (inOrders != null) {
                        // Example: page 1 returns 5 in-progress orders, so the list is cleared and
                        // holds 5. Page 2 returns 3 more, so it holds 8.
                        if (pageIndex == 1) {
                            totalInOrders.clear();
                            inOrderCount = dataResult.getMyTotalCount();
                            inOrderPageSize = dataResult.getPageSize();
                        }
                        totalInOrders.addAll(inOrders);
                        inOrderAdapter.notifyDataSetChanged();
                    }else if (pageIndex == 1) {
                        totalInOrders.clear();
                        inOrderAdapter.notifyDataSetChanged();
                    }
                    plv_main_mession.onRefreshComplete();
                    //数据显示其他同学要求的订单
                    if (otherOrders != null) {
                        if (pageIndex == 1) {
                            totalOtherOrders.clear();
                            otherTotalCount = dataResult.getOtherTotalCount();
                            otherTotalPage = dataResult.getOtherTotalPage();
                        }
                        totalOtherOrders.addAll(otherOrders);
                        otherOrderAdapter.notifyDataSetChanged();
                    }else {
                        if (pageIndex == 1) {
                            totalOtherOrders.clear();
                            otherOrderAdapter.notifyDataSetChanged();

                        }
                    }
                    plv_main_mession.onRefreshComplete();
                }else if (response.getClass() == StringResult.class){
                    plv_main_mession.onRefreshComplete();
                    StringResult sendResult = (StringResult) response;
                    Toast.makeText(getApplicationContext(),sendResult.getMessage(),Toast.LENGTH_SHORT).show();
                    if (sendResult.getStatus() == -10){
                        openActivity(LoginActivity.class);
                    }
                }
            }
        });
    }

    private void getBaseInfoFromNet() {
        key = LoginData.getKey(this);
        readerId = LoginData.getReaderid(this);
        // Request errors are ignored and leave the drawer unchanged.
        OkHttpUtils.post().url("http://server.example/Student/BaseInfo")
                   .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                   .addParams("rdrkey", key).build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response.getClass() == JsonData.class) {
                    JsonData jsonData = (JsonData) response;
                    DataResult dataResult = jsonData.getResult();
                    // Kept in a field for the avatar click before the drawer views are filled.
                    baseInfo = dataResult.getBaseInfo();
                    setDataToUI(baseInfo);
                }else if (response.getClass() == StringResult.class){
                    StringResult sendResult = (StringResult) response;
                    Toast.makeText(getApplicationContext(),sendResult.getMessage(),Toast.LENGTH_SHORT).show();
                    if (sendResult.getStatus() == -10){
                        openActivity(LoginActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Scales and shifts the content and menu views while the drawer slides; opening the drawer
     * also refreshes its status dots.
     */
    DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // By DrawerLayout convention, the first child is the main content and the drawers come
            // after it.
            View mContent = mDrawerLayout.getChildAt(0);
            View mMenu = drawerView;
            // Example: slideOffset 0.5 gives scale 0.5. The content scales to 0.85 and moves half
            // the menu width, and the menu scales to 0.85 at alpha 0.8. Fully open (offset 1), the
            // content is at 0.7 and the menu at 1.0 with full alpha.
            float scale = 1 - slideOffset;
            float rightScale = 0.7f + scale * 0.3f;
            // Only a drawer view tagged "LEFT" is animated.
            if (drawerView.getTag().equals("LEFT")) {
                float leftScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                ViewHelper.setTranslationX(mContent,
                        mMenu.getMeasuredWidth() * (1 - scale));
                // Pivoting at the left edge and vertical middle makes the content shrink toward
                // its left-centre while it slides right.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent,
                        mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Each opening re-reads the status dots, but only for a logged-in user.
            if (LoginData.isLoginStatus(MainActivity.this)) {
                getLeftPageNet();
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * 获取侧边栏菜单状态
     */
    private void getLeftPageNet() {
        // Tagged "LeftPage" so that onDestroy can cancel a request still in flight.
        OkHttpUtils.post().url("http://server.example/Student/LeftPage").addParams("untid", "" + LoginData.getUnvID(this))
                .addParams("rdrid", "" + LoginData.getReaderid(this))
                .addParams("rdrkey", LoginData.getKey(this)).tag("LeftPage").build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null){
                    if (response.getClass() == JsonData.class) {
                        JsonData jsonData = (JsonData) response;
                        DataResult dataResult = jsonData.getResult();
                        // The data result drives which drawer rows show the active dot.
                        changeLeftUI(dataResult);
                    }else if (response.getClass() == StringResult.class){
                        StringResult stringResult = (StringResult) response;
                        showShortToast(stringResult.getMessage());
                        if (stringResult.getStatus() == -10){
                            openActivity(LoginActivity.class);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setDataToUI(BaseInfo baseInfo) {
        // A null or empty photo path leaves the current avatar and background untouched.
        String iconPath = baseInfo.getPhotoImg();
        if (iconPath != null && iconPath.length() > 0) {
            Uri uri = Uri.parse(iconPath);
            sv_user_img.setImageURI(uri);
            // The same photo is downloaded a second time, blurred and used as the drawer
            // background.
            setBitmapToBg(iconPath);
        }
        tv_user_name.setText(baseInfo.getRealName());
        tv_phone_number.setText(baseInfo.getMobilephone());
        // An ExpressRightID of 2 shows iv_really_name; any other value hides it.
        if (baseInfo.getExpressRightID() == 2) {
            iv_really_name.setVisibility(View.VISIBLE);
        } else {
            iv_really_name.setVisibility(View.GONE);
        }
        int sex = baseInfo.getSex();
        // Sex 0 shows the male icon and 1 the female icon; any other value keeps whatever icon was
        // already set.
        if (sex == 0) {
            sv_user_sex.setImageResource(R.mipmap.ico_male);
        } else if (sex == 1) {
            sv_user_sex.setImageResource(R.mipmap.ico_female);
        }
    }

    /**
     * The money, complain and set rows always get the plain dot. The other five rows show the
     * active dot only when their flag in the result is true.
     */
    private void changeLeftUI(DataResult dataResult) {
        user_money.setIVImageView(R.mipmap.ico_user_dot);
        user_complain.setIVImageView(R.mipmap.ico_user_dot);
        user_set.setIVImageView(R.mipmap.ico_user_dot);
        // When CheckUtil reports the result as null or empty, as in the logged-out path, all five
        // flag-driven rows fall back to the plain dot.
        if (!CheckUtil.isNullOrEmpty(dataResult)) {
            if (dataResult.isExsitReciveOrder()){
                user_order.setIVImageView(R.mipmap.ico_user_dot_active);
            }else {
                user_order.setIVImageView(R.mipmap.ico_user_dot);
            }
            if (dataResult.isExsitCreateOrder()){
                user_post_order.setIVImageView(R.mipmap.ico_user_dot_active);
            }else {
                user_post_order.setIVImageView(R.mipmap.ico_user_dot);
            }
            if (dataResult.isIsCommon()){
                user_coupon.setIVImageView(R.mipmap.ico_user_dot_active);
            }else {
                user_coupon.setIVImageView(R.mipmap.ico_user_dot);
            }
            if (dataResult.isUnread()){
                user_infor.setIVImageView(R.mipmap.ico_user_dot_active);
            }else {
                user_infor.setIVImageView(R.mipmap.ico_user_dot);
            }
            if (dataResult.isActivity()){
                user_active.setIVImageView(R.mipmap.ico_user_dot_active);
            }else {
                user_active.setIVImageView(R.mipmap.ico_user_dot);
            }
        }else {
            user_order.setIVImageView(R.mipmap.ico_user_dot);
            user_post_order.setIVImageView(R.mipmap.ico_user_dot);
            user_infor.setIVImageView(R.mipmap.ico_user_dot);
            user_coupon.setIVImageView(R.mipmap.ico_user_dot);
            user_active.setIVImageView(R.mipmap.ico_user_dot);
        }
    }

    private void setBitmapToBg(String iconPath) {
        // A separate GET on the photo URL. Failures are ignored, which leaves the previous
        // background.
        OkHttpUtils.get().url(iconPath).build().execute(new BitmapCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Bitmap bitmap) {
                // The downloaded bitmap is blurred through ImageUtil before it becomes the drawer
                // background.
                Bitmap newPhote = new ImageUtil().blurImage(bitmap);
                sdv_bg.setImageBitmap(newPhote);
            }
        });
    }

    /**
     * Every listener is attached here once, after the views and adapters exist.
     */
    public void initListener() {
        tv_user_name.setOnClickListener(this);
        tv_new_message.setOnClickListener(this);
        ic_main_menu.setOnClickListener(this);
        ic_main_submit.setOnClickListener(this);
        user_order.setOnClickListener(this);
        user_post_order.setOnClickListener(this);
        user_infor.setOnClickListener(this);
        user_money.setOnClickListener(this);
        user_coupon.setOnClickListener(this);
        user_active.setOnClickListener(this);
        user_complain.setOnClickListener(this);
        user_set.setOnClickListener(this);
        sv_user_img.setOnClickListener(this);
        rl_finish.setOnClickListener(this);
        rl_submit_new_mession.setOnClickListener(this);
        btn_greate_other.setOnClickListener(this);
        btn_greate_date.setOnClickListener(this);
        btn_greate_express.setOnClickListener(this);
        btn_greate_shop.setOnClickListener(this);
        // Positions here index the inner list directly, because it has no header of its own.
        lv_main_going_mession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The order counts as the user's own when its reader id equals the logged-in
                // reader id.
                if (totalInOrders.get(i).getRdrID() == LoginData.getReaderid(getApplicationContext())){
                    ismeorder = true;
                }else {
                    ismeorder = false;
                }
                Bundle bundle = new Bundle();
                bundle.putString("orderno", totalInOrders.get(i).getOrderNo());
                bundle.putBoolean("ismeorder",ismeorder);
                openActivity(TaskDetailsActivity.class, bundle);
            }
        });
        plv_main_mession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // For example, tapping the first other order arrives as position 3, which maps to
                // index 0.
                bundle.putString("orderno", totalOtherOrders.get(i - 3).getOrderNo()); // 前三行是下拉行、进行中列表和列表的占位行
                bundle.putBoolean("ismeorder",false);
                openActivity(TaskDetailsActivity.class, bundle);
            }
        });
        plv_main_mession.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down resets paging so the response replaces both lists.
                pageIndex = 1;
                getListsFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing (false, true) picks the bottom loading layout; its labels are reset
                // before each load-more.
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);//得到底部布局的对象
                endLabels.setRefreshingLabel("正在加载");//正在加载时的字样
                endLabels.setReleaseLabel("松开后加载");//放开加载的字样
                endLabels.setPullLabel("上拉可以加载");//上拉加载的字样
                // Example: on page 1 a pull-up asks for page 2 and appends it. If that request
                // fails, onError rolls back to 1.
                pageIndex++;
                getListsFromNet();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the drawer dots for a logged-in user. initMenuData then either reloads the
        // profile or resets the drawer to its guest state.
        if (LoginData.isLoginStatus(this)) {
            getLeftPageNet();
        }
        initMenuData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns its extras rather than those of the
        // launching intent.
        setIntent(intent);
        // Returning with the submit-mission marker closes the publish panel; a missing extra reads
        // as -1 and changes nothing.
        if (getIntent().getIntExtra("from",-1) == DataConstants.FROM_SUBMIT_MISSION){
            rl_submit_new_mession.setVisibility(View.GONE);
        }
    }

    /**
     * 获取更新消息
     */
    private void getNewMessage() {
        // Runs the check once, after 1000 ms. It repeats only when a caller schedules it again or
        // the request fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewMessageFromNet();
            }
        },1000);
    }

    /**
     * 获取更新数据
     */
    private void getNewMessageFromNet() {
        // Tagged "Task" so that onDestroy can cancel a check still in flight.
        OkHttpUtils.post().url("http://server.example/Order/Task").addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                                                    .addParams("type",String.valueOf(LoginData.getMissionMode(this)))
                                                    .addParams("rdrkey", LoginData.getKey(this))
                                                    .addParams("x", LoginData.getLocationX(this))
                                                    .addParams("y", LoginData.getLocationY(this))
                                                    .addParams("untid", String.valueOf(LoginData.getUnvID(this)))
                                                    .tag("Task").build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed check is scheduled again one second later, so checks keep retrying
                // while requests fail.
                getNewMessage();
            }

            @Override
            public void onResponse(Object response) {
                if (response.getClass() == JsonData.class) {
                    JsonData jsonData = (JsonData) response;
                    DataResult dataResult = jsonData.getResult();
                    String newMSG = dataResult.getContent();
                    // Only the exact strings "False" and "True" change the badge; any other
                    // content leaves it as it is.
                    if (newMSG.equals("False")) {
                        tv_new_message.setVisibility(View.GONE);
                    } else if(newMSG.equals("True")){
                        tv_new_message.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers must be unregistered to match the registration in loadBroadcastReciver.
        localBroadcastManager.unregisterReceiver(myReceiver);
        localBroadcastManagerService.unregisterReceiver(myReceiverService);
        // Only the drawer request and the new-message request are cancelled by tag.
        OkHttpUtils.getInstance().cancelTag("LeftPage");
        OkHttpUtils.getInstance().cancelTag("Task");
        // Drops any pending delayed check so that no new-message request starts after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_main_menu:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.ic_main_submit:
                //判断当前是不是登录
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                // Marks the window as blurring what is behind it and shows the publish panel.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                rl_submit_new_mession.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_new_message:
                // A tap on the badge reloads page 1, schedules the next check and hides the badge.
                pageIndex = 1;
                getListsFromNet();
                getNewMessage();
                tv_new_message.setVisibility(View.GONE);
                break;
            case R.id.sv_user_img:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                if (baseInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("baseInfo", baseInfo);
                    openActivity(MineInformationActivity.class, bundle);
                }
                break;
            // A logged-in tap on the name does nothing beyond the login gate.
            case R.id.tv_user_name:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                break;
            case R.id.user_order:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                Bundle bundleToReceive = new Bundle();
                // The orders screen gets type 1 for this row and type 0 for the user_post_order
                // row.
                bundleToReceive.putInt("type",1);
                openActivity(MineOrdersActivity.class,bundleToReceive);
                break;
            case R.id.user_post_order:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                Bundle bundleToPost= new Bundle();
                bundleToPost.putInt("type",0);
                openActivity(MineOrdersActivity.class,bundleToPost);
                break;
            case R.id.user_infor:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                openActivity(MessageActivity.class);
                break;
            case R.id.user_money:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                openActivity(QianbaoActivity.class);
                break;
            case R.id.user_coupon:
                if (!LoginData.isLoginStatus(this)) {
                    openActivity(LoginActivity.class);
                    break;
                }
                Bundle bundleCoupon = new Bundle();
                bundleCoupon.putInt("type",1);
                openActivity(CouponActivity.class,bundleCoupon);
                break;
            // The activity, help and settings rows open without a login check.
            case R.id.user_active:
                Bundle bundleActive = new Bundle();
                bundleActive.putString("title",getStr(R.string.active_center));
                bundleActive.putString("url", "http://server.example/ShowView/Activity");
                openActivity(WebViewActivity.class, bundleActive);
                break;
            case R.id.user_complain:
                Bundle bundlehelp = new Bundle();
                bundlehelp.putString("title",getStr(R.string.user_help));
                bundlehelp.putString("url", "http://server.example/ShowView/Questions");
                openActivity(WebViewActivity.class, bundlehelp);
                break;
            case R.id.user_set:
                openActivity(SettingActivity.class);
                break;
            // Each publish button opens PublishTaskActivity with its own type: express 1, shop 2,
            // date 3, other 4.
            case R.id.btn_greate_express:
                Bundle bundlexpress = new Bundle();
                bundlexpress.putInt("type", 1);
                openActivity(PublishTaskActivity.class, bundlexpress);
                break;
            case R.id.btn_greate_shop:
                Bundle bundleshop = new Bundle();
                bundleshop.putInt("type", 2);
                openActivity(PublishTaskActivity.class, bundleshop);
                break;
            case R.id.btn_greate_date:
                Bundle bundledate = new Bundle();
                bundledate.putInt("type", 3);
                openActivity(PublishTaskActivity.class, bundledate);
                break;
            case R.id.btn_greate_other:
                Bundle bundleother = new Bundle();
                bundleother.putInt("type", 4);
                openActivity(PublishTaskActivity.class, bundleother);
                break;
            case R.id.rl_finish:
                rl_submit_new_mession.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any task-detail broadcast resets paging, reloads both lists and, when logged in,
            // schedules a message check.
            pageIndex = 1;
            getListsFromNet();
            if (LoginData.isLoginStatus(context)) {
                getNewMessage();
            }
        }
    }

    /**
     * 收到定位Service的定位结果广播后关闭定位Service
     */
    class MyReceiverService extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; receiving the action is enough to stop
            // LocationService.
            stopService(new Intent(getApplicationContext(),LocationService.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open publish panel first and never counts toward exiting.
        if (rl_submit_new_mession.getVisibility() == View.VISIBLE){
            rl_submit_new_mession.setVisibility(View.GONE);
        }else {
            // Example: a press at 10000 ms with firstTime 0 shows the toast and stores 10000. A
            // second press at 11500 ms is within 2000 ms and exits.
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                // Ends the whole process rather than just finishing this activity.
                Process.killProcess(Process.myPid());
            }
        }
    }
}
