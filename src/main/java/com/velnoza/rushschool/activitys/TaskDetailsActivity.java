/*
 * Shows one order's details and runs its lifecycle actions from one of two sides, picked by the
 * ismeorder intent extra: an owner side that pays, cancels, confirms and evaluates, and a taker
 * side that grabs, marks delivered and evaluates. onCreate reads the extras, binds views, builds
 * three popups and then fetches the order. The response fills the readerInfo, orderInfo and
 * isEvaluate fields, which changeUi turns into visibility, text and button state. Every click
 * branches on the order status from the last load. Confirmation popups share one listener that
 * calls ReciveOrder with the next status or opens the evaluation screen, and successful changes
 * broadcast a refresh to other screens.
 */
package com.velnoza.rushschool.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.OrderInfo;
import com.velnoza.rushschool.bean.PayString;
import com.velnoza.rushschool.bean.ReaderInfo;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.DateUtil;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Serves as the click listener for every view it registers; onClick dispatches on the view id, so
 * a new clickable view needs both a setOnClickListener(this) call and a case there.
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_btn_meorder;
    private LinearLayout ll_nodata;
    private LinearLayout ll_data;
    private Button btn_cancel_task;
    private Button btn_having_service;
    private ImageView iv_service;
    private ImageView iv_service_dot;
    private ImageView iv_evaluate;
    private ImageView iv_single_dot;
    private ImageView iv_single;
    private TextView tv_service;
    private TextView tv_single;
    private TextView tv_evaluate;
    private TextView tv_task_introduce;
    private ImageView tv_back;
    private SimpleDraweeView sv_user_img;
    private SimpleDraweeView sv_user_sex;
    private SimpleDraweeView sv_publish_user_img;
    private RelativeLayout rl_me_order;
    private RelativeLayout rl_notme_order;
    private RelativeLayout rl_task_special;
    private RelativeLayout rl_task_order_special;
    private RelativeLayout rl_remark_background;
    private LinearLayout ll_remark_background;
    private TextView tv_please_download;
    private LinearLayout ll_img_money;
    private Button btn_single;
    private TextView tv_title_ensure;
    private TextView tv_user_name;
    private TextView tv_trade_number;
    private ImageView btn_tel;
    private TextView tv_task_describe;
    private TextView tv_task_detail_time;
    private TextView tv_task_detail_place;
    private TextView tv_task_detail_recompense;
    private TextView tv_task_detail_daigou;
    private TextView tv_task_detail_money;
    private TextView tv_task_yuan;
    private TextView tv_recompense;
    private TextView tv_library_special;
    private TextView tv_task_order_special;
    private ImageView iv_tip_task;
    private ImageView iv_order_tip_weight;
    private ImageView iv_order_tip_pay;
    private ImageView iv_order_tip_way;
    private ImageView iv_order_tip_aa;
    /**
     * True selects the owner layout (pay, cancel, confirm, complain); false selects the taker
     * layout (grab, deliver, report). It is read once from the intent and never changes, so layout
     * and click branches stay consistent for the activity's lifetime.
     */
    private boolean ismeorder = false;
    /**
     * One popup instance is reused for every status confirmation. Its content is rebuilt by
     * showPopUpdate on each click, and its ensure listener decides the action from the order
     * status at the moment of the tap.
     */
    private PopupWindow popupWindow;
    private PopUtils popUtils;
    /**
     * Holds the other party's profile from the detail response. It starts as an empty object and
     * is replaced only when the server returns a non-empty value, so clicks made before the first
     * load read default values instead of null.
     */
    private ReaderInfo readerInfo = new ReaderInfo();
    /**
     * Same replace-only-when-non-empty rule as readerInfo; its status and type drive almost every
     * branch in changeUi, onClick and the popup listener.
     */
    private OrderInfo orderInfo = new OrderInfo();
    /**
     * The order key from the launching intent; every request here sends it, so a missing extra
     * makes all of them run without a real order number.
     */
    private String orderno;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver outlives the activity.
     */
    private MyReceiver myReceiver;
    private LocalBroadcastManager localBroadcastManagerReceive;
    /**
     * Separate popup for the cancel-order confirmation, so its ensure action (deletesingle) never
     * mixes with the status popup's listener.
     */
    private PopupWindow popupWindowdelete;
    private PopUtils popUtilsdelete;
    /**
     * Set by changeUi to "date hours:minutes" built from the server end time, then formatted for
     * display.
     */
    private String endTime;
    /**
     * Popup for the profile card opened from an avatar; it is filled through popUtilshead,
     * declared further down.
     */
    private PopupWindow popupWindowhead;
    /**
     * Comes fresh from each detail response. When true, status 4 shows the already-evaluated label
     * and opens the finished screen instead of the evaluation popup.
     */
    private boolean isEvaluate = false;
    /**
     * The call order matters: receiveData must run before initView because initView reads
     * ismeorder; views and popups must exist before initData, whose callback writes to the views
     * and enables clicks that open the popups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_task_detail), getBaseContext());
        setActivityTitle(getStr(R.string.task_detail));
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        loadBroadcastReciver();
        receiveData();
        initView();
        initPopupWindow();
        initPopupWindowdelete();
        initPopupWindowhead();
        initData();
    }

    /**
     * Listens for the evaluate action so that a finished evaluation elsewhere reloads this order.
     * The action differs from the one sendBroadcast emits, so this screen's own broadcasts do not
     * reload it.
     */
    private void loadBroadcastReciver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.evaluate");
        localBroadcastManagerReceive = LocalBroadcastManager.getInstance(this);
        localBroadcastManagerReceive.registerReceiver(myReceiver,filter);
    }


    /**
     * 接收主页面传来信息
     */
    private void receiveData() {
        // A null orderno is passed on unchanged to every request parameter below.
        orderno = getIntent().getStringExtra("orderno");
        ismeorder = getIntent().getBooleanExtra("ismeorder", false);
    }

    /**
     * Binds all views and sets the layout split that does not depend on loaded data.
     * Status-dependent text and colours are left to changeUi.
     */
    private void initView() {
        rl_me_order = (RelativeLayout) findViewById(R.id.rl_me_order);
        rl_notme_order = (RelativeLayout) findViewById(R.id.rl_notme_order);
        ll_btn_meorder = (LinearLayout) findViewById(R.id.ll_btn_meorder);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        btn_cancel_task = (Button) findViewById(R.id.btn_cancel_task);
        btn_having_service = (Button) findViewById(R.id.btn_having_service);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        iv_single = (ImageView) findViewById(R.id.iv_single);
        iv_single_dot = (ImageView) findViewById(R.id.iv_single_dot);
        iv_service = (ImageView) findViewById(R.id.iv_service);
        iv_service_dot = (ImageView) findViewById(R.id.iv_service_dot);
        iv_evaluate = (ImageView) findViewById(R.id.iv_evaluate);
        tv_single = (TextView) findViewById(R.id.tv_single);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_task_introduce = (TextView) findViewById(R.id.tv_task_introduce);
        tv_title_ensure = (TextView) findViewById(R.id.tv_title_ensure);
        tv_title_ensure.setVisibility(View.VISIBLE);
        sv_user_img = (SimpleDraweeView) findViewById(R.id.sv_user_img);
        sv_user_sex = (SimpleDraweeView) findViewById(R.id.sv_user_sex);
        sv_publish_user_img = (SimpleDraweeView) findViewById(R.id.sv_publish_user_img);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_trade_number = (TextView) findViewById(R.id.tv_trade_number);
        btn_tel = (ImageView) findViewById(R.id.btn_tel);
        iv_tip_task = (ImageView) findViewById(R.id.iv_tip_task);
        tv_task_describe = (TextView) findViewById(R.id.tv_task_describe);
        ll_remark_background = (LinearLayout) findViewById(R.id.ll_remark_background);
        rl_remark_background = (RelativeLayout) findViewById(R.id.rl_remark_background);
        tv_please_download = (TextView) findViewById(R.id.tv_please_download);
        tv_task_detail_time = (TextView) findViewById(R.id.tv_task_detail_time);
        rl_task_order_special = (RelativeLayout) findViewById(R.id.rl_task_order_special);
        tv_library_special = (TextView) findViewById(R.id.tv_library_special);
        tv_task_order_special = (TextView) findViewById(R.id.tv_task_order_special);
        tv_task_detail_place = (TextView) findViewById(R.id.tv_task_detail_place);
        tv_task_detail_recompense = (TextView) findViewById(R.id.tv_task_detail_recompense);
        tv_task_detail_daigou = (TextView) findViewById(R.id.tv_task_detail_daigou);
        tv_task_detail_money = (TextView) findViewById(R.id.tv_task_detail_money);
        tv_recompense = (TextView) findViewById(R.id.tv_recompense);
        tv_task_yuan = (TextView) findViewById(R.id.tv_task_yuan);
        rl_task_special = (RelativeLayout) findViewById(R.id.rl_task_special);
        ll_img_money = (LinearLayout) findViewById(R.id.ll_img_money);
        iv_order_tip_weight = (ImageView) findViewById(R.id.iv_order_tip_weight);
        iv_order_tip_pay = (ImageView) findViewById(R.id.iv_order_tip_pay);
        iv_order_tip_way = (ImageView) findViewById(R.id.iv_order_tip_way);
        iv_order_tip_aa = (ImageView) findViewById(R.id.iv_order_tip_aa);

        btn_single = (Button) findViewById(R.id.btn_single);
        // Taker layout: hides the owner block and the owner button row, shows the single action
        // button and turns the title action into a report link.
        if (!ismeorder) {
            rl_me_order.setVisibility(View.GONE);
            rl_notme_order.setVisibility(View.VISIBLE);
            tv_title_ensure.setText(getStr(R.string.report));
            btn_single.setVisibility(View.VISIBLE);
            ll_btn_meorder.setVisibility(View.GONE);
            tv_task_introduce.setText(getStr(R.string.publish_task_introduce));
        } else {
            rl_me_order.setVisibility(View.VISIBLE);
            rl_notme_order.setVisibility(View.GONE);
            tv_title_ensure.setText(getStr(R.string.complain));
            btn_single.setVisibility(View.GONE);
            ll_btn_meorder.setVisibility(View.VISIBLE);


        }
        // Registered on both roles' buttons; the hidden role's buttons are GONE, so only visible
        // ones can fire.
        btn_cancel_task.setOnClickListener(this);
        btn_having_service.setOnClickListener(this);
        btn_single.setOnClickListener(this);
        tv_title_ensure.setOnClickListener(this);
        sv_publish_user_img.setOnClickListener(this);
        sv_user_img.setOnClickListener(this);

        // The placeholder stays visible until a successful JsonData response swaps it for the data
        // panel; an error or StringResult response leaves it showing.
        ll_nodata.setVisibility(View.VISIBLE);
        ll_data.setVisibility(View.GONE);

    }

    /**
     * Builds the shared status popup and its ensure listener. The listener reads ismeorder and the
     * current order status, so the same popup confirms grab, delivery, receipt or evaluation
     * depending on which click opened it.
     */
    private void initPopupWindow() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popUtils.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
                // Taker side: status 1 asks the server for status 2 and status 2 asks for status
                // 3, so each confirmation moves the order one step. Status 4 opens evaluation with
                // the order number and the other party's id.
                if(!ismeorder) {
                    switch (orderInfo.getOrderStatus()) {
                        case 1://等待接单
                            ReciveOrder(2);
                            break;
                        case 2://等待配送中
                            ReciveOrder(3);
                            break;
                        case 4://等待评价
                            Bundle bundle = new Bundle();
                            bundle.putString("orderno",orderInfo.getOrderNo());
                            bundle.putInt("otherid", readerInfo.getID());
                            openActivity(EvaluateActivity.class, bundle);
                            break;
                        default:
                            break;

                    }
                }
                // Owner side: only status 3 advances, to 4, through the server. Status 4 opens
                // evaluation the same way the taker side does, and any other status only closes
                // the popup.
                if(ismeorder){
                    switch (orderInfo.getOrderStatus()) {
                        case 3://等待确认
                            ReciveOrder(4);
                            break;
                        case 4://等待评价
                            Bundle bundle = new Bundle();
                            bundle.putString("orderno",orderInfo.getOrderNo());
                            bundle.putInt("otherid", readerInfo.getID());
                            openActivity(EvaluateActivity.class, bundle);
                            break;
                        default:
                            break;

                    }
                }

                // Dismissal happens after the action is started; the server calls are
                // asynchronous, so the popup closes before their responses arrive.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Cancel confirmation: ensure sends the cancel request and closes the popup, and deletesingle
     * finishes the activity on success.
     */
    private void initPopupWindowdelete() {
        popUtilsdelete = new PopUtils();
        popupWindowdelete = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popUtilsdelete.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
                deletesingle();
                popupWindowdelete.dismiss();
            }
        });
    }
    /**
     * The profile popup has no ensure listener; showPopWindow fills and shows it each time.
     */
    private void initPopupWindowhead() {
        popUtilshead = new PopUtils();
        popupWindowhead = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Fetches the order detail with the logged-in reader id and key. It runs on create, after a
     * successful status change and on the evaluate broadcast. Errors are ignored, so the previous
     * content stays on screen.
     */
    private void initData() {
        OkHttpUtils
                .get()
                .url("https://api.example/Order/OrderDetail")
                .addParams("rdrid", LoginData.getReaderid(this)+"")
                .addParams("orderno", orderno)
                .addParams("rdrkey", LoginData.getKey(this))
                .tag("OrderDetail")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }
                    @Override
                    public void onResponse(Object o) {
                        // The callback may deliver JsonData for success or StringResult for a
                        // server message; any other type is ignored.
                        if (o!=null){
                            if (o.getClass()== JsonData.class){
                                JsonData jsonData = (JsonData) o;
                                // Each part replaces its field only when non-empty, so a partial
                                // response keeps the earlier value of the missing part instead of
                                // clearing it.
                                if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getReaderInfo())) {
                                    readerInfo = jsonData.getResult().getReaderInfo();
                                }
                                if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getOrderInfo())) {
                                    orderInfo = jsonData.getResult().getOrderInfo();
                                }
                                // isEvaluate is assigned before changeUi because the status 4
                                // branch reads it to pick the button label and the evaluate icon.
                                isEvaluate = jsonData.getResult().isEvaluate();
                                // Passes the fields, which may still hold earlier values, so the
                                // screen always reflects the newest non-empty data.
                                changeUi(readerInfo,orderInfo);
                                ll_data.setVisibility(View.VISIBLE);
                                ll_nodata.setVisibility(View.GONE);
                            }else if (o.getClass()==StringResult.class){
                                StringResult stringResult = (StringResult) o;
                                showShortToast(stringResult.getMessage());
                                // A status of -10 sends the user to login after showing the server
                                // message; this activity stays open underneath.
                                if (stringResult.getStatus()==-10){
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Holds the split tag labels from the last order that had a non-empty tag string. changeUi
     * reads it both to count tags and to show the tag icons.
     */
    private String[] tags = new String[]{};
    /**
     * 改变页面信息
     * @param readerInfo
     * @param orderInfo
     */
    public void changeUi(ReaderInfo readerInfo ,OrderInfo orderInfo){
        // The contact block (avatar, sex icon, name, order count) is filled only in the taker
        // view; the owner view shows the other party's avatar later, in the status branches.
        if (!CheckUtil.isNullOrEmpty(readerInfo)&&!ismeorder) {
            //联系人信息
            if (!CheckUtil.isNullOrEmpty(readerInfo.getPhotoImg())) {
                sv_user_img.setImageURI(Uri.parse(readerInfo.getPhotoImg()));
            }
            if (!CheckUtil.isNullOrEmpty(readerInfo.getSex())) {
                // Sex 0 picks the male icon and any other value the female icon; the icon is left
                // untouched when the value is empty.
                if (readerInfo.getSex() == 0) {
                    FrescoSetPlaceholderImage.setDrawablePalceholderImmage(sv_user_sex, R.mipmap.ico_male);
                } else {
                    FrescoSetPlaceholderImage.setDrawablePalceholderImmage(sv_user_sex, R.mipmap.ico_female);
                }

            }
            tv_user_name.setText(readerInfo.getRealName());
            tv_trade_number.setText(readerInfo.getCreateOrderCount() + "");
        }
        //订单信息
        if (!CheckUtil.isNullOrEmpty(orderInfo)) {
            // Splits on commas, so "a,b,c" gives three labels. With an empty tag string, tags
            // keeps its last value.
            if (!CheckUtil.isNullOrEmpty(orderInfo.getTagStr())) {
                String regex = ",";
                tags = orderInfo.getTagStr().split(regex);
            }
            // The dial button stays inactive for status 0 or 1 and becomes active from status 2
            // on, once there is a taker to call. The listener is attached only in that branch.
            if (!ismeorder) {
                if (orderInfo.getOrderStatus() == 1 || orderInfo.getOrderStatus() == 0) {
                    btn_tel.setImageResource(R.mipmap.btn_tel);
                    btn_tel.setClickable(false);
                } else {
                    btn_tel.setImageResource(R.mipmap.btn_tel_active);
                    btn_tel.setClickable(true);
                    btn_tel.setOnClickListener(this);
                }
            }
            //订单类型
            switch (orderInfo.getOrderType()) {
                // Type 1 shows the alternate remark area with a link that opens an app page. The
                // reward shown is fee plus price, for example a fee of 5.0 and a price of 12.5
                // show "17.5". A price of exactly zero hides the extra price line.
                case 1:
                    iv_tip_task.setImageResource(R.mipmap.ico_tip_book);
                    ll_remark_background.setVisibility(View.GONE);
                    rl_remark_background.setVisibility(View.VISIBLE);
                    tv_please_download.setText(getStr(R.string.app_describe));
                    tv_please_download.setOnClickListener(this);
                    tv_recompense.setText(getStr(R.string.legwork_money));

                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    if (orderInfo.getPrice()==0.00d){
                        tv_task_detail_daigou.setVisibility(View.GONE);
                        tv_task_detail_money.setVisibility(View.GONE);
                        tv_task_yuan.setVisibility(View.GONE);
                    }else {
                        tv_task_detail_daigou.setVisibility(View.VISIBLE);
                        tv_task_detail_money.setText(orderInfo.getPrice()+"");
                        tv_task_yuan.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 2 builds the extra-price line from the raw tag string and shows the number
                // of tags as the amount; for example, tags "x,y" give "2".
                case 2:
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    iv_tip_task.setImageResource(R.mipmap.ico_tip_express);
                    ll_remark_background.setVisibility(View.VISIBLE);
                    rl_remark_background.setVisibility(View.GONE);
                    tv_recompense.setText(getStr(R.string.legwork_money));
                    if (!CheckUtil.isNullOrEmpty(orderInfo.getTagStr())) {
                        tv_task_detail_daigou.setVisibility(View.VISIBLE);
                        // The label text is the raw comma-separated tag string, not the split
                        // array, so the commas appear as typed.
                        tv_task_detail_daigou.setText("（含" + orderInfo.getTagStr() + "加价");
                        tv_task_detail_money.setVisibility(View.VISIBLE);
                        tv_task_detail_money.setText(tags.length + "");
                        tv_task_yuan.setVisibility(View.VISIBLE);
                    } else {
                        tv_task_detail_daigou.setVisibility(View.GONE);
                        tv_task_detail_money.setVisibility(View.GONE);
                        tv_task_yuan.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    iv_tip_task.setImageResource(R.mipmap.ico_tip_shop);
                    ll_remark_background.setVisibility(View.VISIBLE);
                    rl_remark_background.setVisibility(View.GONE);
                    tv_recompense.setText(getStr(R.string.legwork_money));
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    if (orderInfo.getPrice()==0.00d){
                        tv_task_detail_daigou.setVisibility(View.GONE);
                        tv_task_detail_money.setVisibility(View.GONE);
                        tv_task_yuan.setVisibility(View.GONE);
                    }else {
                        tv_task_detail_daigou.setVisibility(View.VISIBLE);
                        tv_task_detail_money.setText(orderInfo.getPrice()+"");
                        tv_task_yuan.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 4 first writes the sum, then overwrites it with the fixed "0.00", and hides
                // the extra-price line; the fees never show for this type.
                case 4:
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    iv_tip_task.setImageResource(R.mipmap.ico_tip_date);
                    ll_remark_background.setVisibility(View.VISIBLE);
                    rl_remark_background.setVisibility(View.GONE);
                    tv_recompense.setText(getStr(R.string.legwork_money));
                    tv_task_detail_recompense.setText("0.00");
                    tv_task_detail_daigou.setVisibility(View.GONE);
                    tv_task_detail_money.setVisibility(View.GONE);
                    tv_task_yuan.setVisibility(View.GONE);
                    break;
                // Type 5 shows the fee-plus-price sum and never shows an extra-price line; any
                // other type leaves these views as they were.
                case 5:
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    iv_tip_task.setImageResource(R.mipmap.ico_tip_other);
                    ll_remark_background.setVisibility(View.VISIBLE);
                    rl_remark_background.setVisibility(View.GONE);
                    tv_recompense.setText(getStr(R.string.legwork_money));
                    tv_task_detail_recompense.setText((orderInfo.getServiceFee() + orderInfo.getPrice())+"");
                    tv_task_detail_daigou.setVisibility(View.GONE);
                    tv_task_detail_money.setVisibility(View.GONE);
                    tv_task_yuan.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Each of the four known labels makes its own tip icon visible; unknown labels are
            // skipped. Nothing here hides these icons, so one shown on an earlier load stays
            // visible.
            if (!CheckUtil.isNullOrEmpty(tags)) {
                for (String str : tags) {
                    if (str.equals("路途遥远")) {
                        iv_order_tip_weight.setVisibility(View.VISIBLE);
                    }
                    if (str.equals("超重包裹")) {
                        iv_order_tip_pay.setVisibility(View.VISIBLE);
                    }
                    if (str.equals("我买单")) {
                        iv_order_tip_way.setVisibility(View.VISIBLE);
                    }
                    if (str.equals("AA制")) {
                        iv_order_tip_aa.setVisibility(View.VISIBLE);
                    }
                }
            }
            tv_task_describe.setText(orderInfo.getRemark());

            //特殊订单暗号
            if (orderInfo.getEncryptMsg().equals("")) {
                rl_task_order_special.setVisibility(View.GONE);
                rl_task_special.setVisibility(View.GONE);
            } else {
                // In the taker view the secret message shows only when the logged-in reader is the
                // recorded receiver of the order; other takers see the section hidden.
                if (!ismeorder) {
                    // The receiver id is checked for emptiness first, so an order without a
                    // receiver hides the section instead of comparing an empty value.
                    if (!CheckUtil.isNullOrEmpty(orderInfo.getReciveRdrID())&&orderInfo.getReciveRdrID() == LoginData.getReaderid(this)) {
                        rl_task_order_special.setVisibility(View.VISIBLE);
                        rl_task_special.setVisibility(View.VISIBLE);
                        tv_task_order_special.setText(orderInfo.getEncryptMsg());
                        if (orderInfo.getOrderType() == 1) {
                            // The extra note line is shown for type 1 orders only and hidden for
                            // all other types.
                            tv_library_special.setVisibility(View.VISIBLE);
                        } else {
                            tv_library_special.setVisibility(View.GONE);
                        }
                    } else {
                        rl_task_order_special.setVisibility(View.GONE);
                        rl_task_special.setVisibility(View.GONE);
                    }
                } else {
                    // In the owner view a non-empty secret message is always shown, with the same
                    // type 1 rule for the extra note line.
                    rl_task_order_special.setVisibility(View.VISIBLE);
                    rl_task_special.setVisibility(View.VISIBLE);
                    tv_task_order_special.setText(orderInfo.getEncryptMsg());
                    if (orderInfo.getOrderType() == 1) {
                        tv_library_special.setVisibility(View.VISIBLE);
                    } else {
                        tv_library_special.setVisibility(View.GONE);
                    }
                }
            }
            //时间
            String Time = orderInfo.getEndTime();
            // Expects a timestamp shaped like "YYYY-MM-DDThh:mm:ss": the part before "T" becomes
            // the date.
            String startdate = Time.substring(0, Time.indexOf("T"));
            // Takes the text between "T" and the last colon, so "hh:mm:ss" becomes "hh:mm".
            // Seconds are dropped, and the string must contain both "T" and a later colon.
            String hourtime = Time.substring(Time.indexOf("T")+1,Time.lastIndexOf(":"));
            // For example, "YYYY-MM-DDThh:mm:ss" becomes "YYYY-MM-DD hh:mm", the input for
            // DateUtil.formatDateTime.
            endTime =  startdate+" "+hourtime;
          // Limit "0", "1" and "2" append the before, after and on-time suffixes to the formatted
          // time. Any other value leaves the time label as it was.
          switch (orderInfo.getEndTimeLimit()){
              case "0":
                 tv_task_detail_time.setText(DateUtil.formatDateTime(endTime)+"之前");
                  break;
              case "1":
                  tv_task_detail_time.setText(DateUtil.formatDateTime(endTime)+"之后");
                  break;
              case "2":
                  tv_task_detail_time.setText(DateUtil.formatDateTime(endTime)+"准时");
                  break;

          }

            //地点
            tv_task_detail_place.setText(orderInfo.getAddress());
            //订单状态
            switch (orderInfo.getOrderStatus()) {
                //待支付
                case 0:
                    // Status 0 in the taker view shows the grab label; btn_single clicks do
                    // nothing at this status because onClick has no case 0.
                    if (!ismeorder) {
                        btn_single.setText(getStr(R.string.grab_a_single));
                        btn_single.setTextColor(getResources().getColor(R.color.white));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    } else {
                        // Status 0 in the owner view: the progress strip shows no step reached,
                        // cancel is enabled, and the main button becomes a payment button handled
                        // in onClick case 0.
                        tv_task_introduce.setText(getStr(R.string.invoice_task_introduce));
                        sv_publish_user_img.setVisibility(View.GONE);
                        iv_single.setVisibility(View.VISIBLE);
                        iv_single.setImageResource(R.mipmap.ico_order_wait);
                        iv_single_dot.setImageResource(R.mipmap.dot);
                        tv_single.setTextColor(getResources().getColor(R.color.grey_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery);
                        iv_service_dot.setImageResource(R.mipmap.dot);
                        tv_service.setTextColor(getResources().getColor(R.color.grey_color));
                        iv_evaluate.setImageResource(R.mipmap.ico_order_rate);
                        // Both buttons get their clickable flag and background set together so the
                        // greyed look always matches whether the button responds.
                        btn_cancel_task.setClickable(true);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
                        btn_having_service.setClickable(true);
                        btn_having_service.setTextColor(getResources().getColor(R.color.white));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        btn_having_service.setText(getStr(R.string.payment));
                        tv_title_ensure.setVisibility(View.GONE);
                    }
                    break;
                //等待接单
                case 1:
                    // Status 1 in the taker view: the grab label, whose click opens the grab
                    // confirmation popup.
                    if (!ismeorder) {
                        btn_single.setText(getStr(R.string.grab_a_single));
                        btn_single.setTextColor(getResources().getColor(R.color.white));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);

                    } else {
                        // Status 1 in the owner view: waiting for a taker, so the strip is still
                        // all grey and cancel is still allowed.
                        tv_task_introduce.setText(getStr(R.string.invoice_task_introduce));
                        sv_publish_user_img.setVisibility(View.GONE);
                        iv_single.setVisibility(View.VISIBLE);
                        iv_single.setImageResource(R.mipmap.ico_order_wait);
                        iv_single_dot.setImageResource(R.mipmap.dot);
                        tv_single.setTextColor(getResources().getColor(R.color.grey_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery);
                        iv_service_dot.setImageResource(R.mipmap.dot);
                        tv_service.setTextColor(getResources().getColor(R.color.grey_color));
                        iv_evaluate.setImageResource(R.mipmap.ico_order_rate);
                        tv_evaluate.setTextColor(getResources().getColor(R.color.grey_color));

                        btn_cancel_task.setClickable(true);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
                        // The confirm button is disabled and greyed until the taker reports
                        // delivery (status 3).
                        btn_having_service.setClickable(false);
                        btn_having_service.setTextColor(getResources().getColor(R.color.black));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setText(getStr(R.string.confirm_service));
                        tv_title_ensure.setVisibility(View.GONE);
                    }
                    break;
                //等待配送
                case 2:
                    // Status 2 in the taker view: the button becomes the delivered action, whose
                    // confirmation requests status 3.
                    if (!ismeorder) {
                        btn_single.setText(getStr(R.string.having_service));
                        btn_single.setTextColor(getResources().getColor(R.color.white));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    } else {
                        // From status 2 on, the owner view shows the taker's avatar, which can be
                        // tapped for the profile popup, and the first strip step turns active.
                        tv_task_introduce.setText(getStr(R.string.invoice_task_getintroduce));
                        sv_publish_user_img.setVisibility(View.VISIBLE);
                        if (!CheckUtil.isNullOrEmpty(readerInfo.getPhotoImg())){
                            sv_publish_user_img.setImageURI(Uri.parse(readerInfo.getPhotoImg()));
                        }
                        iv_single.setVisibility(View.GONE);
                        iv_single_dot.setImageResource(R.mipmap.dot_active);
                        tv_single.setTextColor(getResources().getColor(R.color.rose_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery);
                        iv_service_dot.setImageResource(R.mipmap.dot);
                        tv_service.setTextColor(getResources().getColor(R.color.grey_color));
                        iv_evaluate.setImageResource(R.mipmap.ico_order_rate);
                        tv_evaluate.setTextColor(getResources().getColor(R.color.grey_color));
                        // Cancelling is disabled once the order has been taken, and the status 2
                        // to 5 branches all keep it disabled.
                        btn_cancel_task.setClickable(false);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setClickable(false);
                        btn_having_service.setTextColor(getResources().getColor(R.color.black));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setText(getStr(R.string.confirm_service));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    }
                    break;
                // Status 3 in the taker view uses an outlined button with a rose label. Clicking
                // it does nothing, because onClick has no btn_single case for status 3.
                case 3://等待确认
                    if (!ismeorder) {
                        btn_single.setText(getStr(R.string.wait_confirm));
                        btn_single.setTextColor(getResources().getColor(R.color.rose_color));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_conner_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);

                    } else {
                        // Status 3 in the owner view: the delivery step turns active and the
                        // confirm-receipt button becomes clickable, opening the popup that
                        // requests status 4.
                        tv_task_introduce.setText(getStr(R.string.invoice_task_getintroduce));
                        sv_publish_user_img.setVisibility(View.VISIBLE);
                        if (!CheckUtil.isNullOrEmpty(readerInfo.getPhotoImg())){
                            sv_publish_user_img.setImageURI(Uri.parse(readerInfo.getPhotoImg()));
                        }
                        iv_single.setVisibility(View.GONE);
                        iv_single_dot.setImageResource(R.mipmap.dot_active);
                        tv_single.setTextColor(getResources().getColor(R.color.rose_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery_active);
                        iv_service_dot.setImageResource(R.mipmap.dot_active);
                        tv_service.setTextColor(getResources().getColor(R.color.rose_color));
                        iv_evaluate.setImageResource(R.mipmap.ico_order_rate);
                        tv_evaluate.setTextColor(getResources().getColor(R.color.grey_color));
                        // The cancel button stays greyed while the confirm button is enabled; this
                        // is the only state where the owner can advance the order.
                        btn_cancel_task.setClickable(false);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setClickable(true);
                        btn_having_service.setTextColor(getResources().getColor(R.color.white));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        btn_having_service.setText(getStr(R.string.confirm_service));
                        tv_title_ensure.setVisibility(View.VISIBLE);

                    }
                    break;
                // Status 4 in both views: the label and the click target depend on isEvaluate,
                // with the evaluation popup before evaluating and the finished screen after.
                case 4://等待评价
                    if (!ismeorder) {
                        if (!isEvaluate) {
                            btn_single.setText(getStr(R.string.evaluate));
                        } else {
                            btn_single.setText(getStr(R.string.evaluate_having));
                        }
                        btn_single.setTextColor(getResources().getColor(R.color.white));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    } else {
                        tv_task_introduce.setText(getStr(R.string.invoice_task_getintroduce));
                        sv_publish_user_img.setVisibility(View.VISIBLE);
                        if (!CheckUtil.isNullOrEmpty(readerInfo.getPhotoImg())){
                            sv_publish_user_img.setImageURI(Uri.parse(readerInfo.getPhotoImg()));
                        }
                        iv_single.setVisibility(View.GONE);
                        iv_single_dot.setImageResource(R.mipmap.dot_active);
                        tv_single.setTextColor(getResources().getColor(R.color.rose_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery_active);
                        iv_service_dot.setImageResource(R.mipmap.dot_active);
                        tv_service.setTextColor(getResources().getColor(R.color.rose_color));
                        // The third strip step turns active only after this user has evaluated, so
                        // both parties can see status 4 with different strips.
                        if (!isEvaluate) {
                            iv_evaluate.setImageResource(R.mipmap.ico_order_rate);
                            tv_evaluate.setTextColor(getResources().getColor(R.color.grey_color));
                            btn_having_service.setText(getStr(R.string.evaluate));
                        } else {
                            iv_evaluate.setImageResource(R.mipmap.ico_order_rate_active);
                            tv_evaluate.setTextColor(getResources().getColor(R.color.rose_color));
                            btn_having_service.setText(getStr(R.string.evaluate_having));
                        }
                        btn_cancel_task.setClickable(false);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setClickable(true);
                        btn_having_service.setTextColor(getResources().getColor(R.color.white));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    }
                    break;
                // Status 5 in both views shows the finished label; clicking opens the finished
                // screen for the order.
                case 5://已完成
                    if (!ismeorder) {
                        btn_single.setText(getStr(R.string.has_finished));
                        btn_single.setTextColor(getResources().getColor(R.color.white));
                        btn_single.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    } else {
                        tv_task_introduce.setText(getStr(R.string.invoice_task_getintroduce));
                        sv_publish_user_img.setVisibility(View.VISIBLE);
                        if (!CheckUtil.isNullOrEmpty(readerInfo.getPhotoImg())){
                            sv_publish_user_img.setImageURI(Uri.parse(readerInfo.getPhotoImg()));
                        }
                        iv_single.setVisibility(View.GONE);
                        iv_single_dot.setImageResource(R.mipmap.dot_active);
                        tv_single.setTextColor(getResources().getColor(R.color.rose_color));
                        iv_service.setImageResource(R.mipmap.ico_order_delivery_active);
                        iv_service_dot.setImageResource(R.mipmap.dot_active);
                        tv_service.setTextColor(getResources().getColor(R.color.rose_color));
                        // Every strip step is active at completion.
                        iv_evaluate.setImageResource(R.mipmap.ico_order_rate_active);
                        tv_evaluate.setTextColor(getResources().getColor(R.color.rose_color));
                        btn_cancel_task.setClickable(false);
                        btn_cancel_task.setBackground(getResources().getDrawable(R.drawable.shape_btn_grey));
                        btn_having_service.setClickable(true);
                        btn_having_service.setTextColor(getResources().getColor(R.color.white));
                        btn_having_service.setBackground(getResources().getDrawable(R.drawable.shape_btn_rose));
                        btn_having_service.setText(getStr(R.string.has_finished));
                        tv_title_ensure.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;

            }


        }
    }



    /**
     * Asks the server to move the order to the given status, for example 2 to grab, 3 to mark
     * delivered or 4 to confirm receipt. The orderstatus argument is sent as a decimal string.
     */
    public void ReciveOrder(int orderstatus) {
        OkHttpUtils
                .get()
                .url("https://api.example/Order/ReciveOrder")
                .addParams("rdrid", LoginData.getReaderid(this)+"")
                .addParams("orderno", orderno)
                .addParams("orderstatus", orderstatus+"")
                .addParams("rdrkey", LoginData.getKey(this))
                .tag("ReciveOrder")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object o) {
                        // Only a JsonData response with status 1 counts as success; any other
                        // status just shows the server message.
                        if (o!=null){
                            if (o.getClass()==JsonData.class){
                                JsonData jsonData = (JsonData) o;
                                showShortToast(jsonData.getMessage());
                                // On success, orderInfo still holds the status from before the
                                // change, so the switch matches the status the user acted on, not
                                // the new one.
                                if(jsonData.getStatus()==1){
                                    if (!ismeorder) {
                                        // Taker side: success from status 1 or 2 reloads the
                                        // details and notifies other screens; the two cases do the
                                        // same thing.
                                        switch (orderInfo.getOrderStatus()) {
                                            //等待接单
                                            case 1:
                                                initData();
                                                sendBroadcast();
                                                break;
                                            case 2://等待配送中
                                                initData();
                                                sendBroadcast();
                                                break;
                                        }
                                    } else if (ismeorder) {
                                        // Owner side: only a change made from status 3 refreshes
                                        // here; other statuses show the message without reloading.
                                        switch (orderInfo.getOrderStatus()) {
                                            case 3://等待确认
                                                initData();
                                                sendBroadcast();
                                                break;
                                        }
                                    }

                                }
                            }else if (o.getClass()==StringResult.class){
                                StringResult stringResult = (StringResult) o;
                                showShortToast(stringResult.getMessage());
                                if (stringResult.getStatus()==-10){
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Posts the cancel request with an empty cancel remark. On success it broadcasts the change
     * and closes the screen, so nothing is redrawn after the cancel.
     */
    private void deletesingle(){
        OkHttpUtils
                .post()
                .url("https://api.example/Order/CancelOrder")
                .addParams("rdrid", LoginData.getReaderid(this)+"")
                .addParams("orderno", orderno)
                .addParams("cancelremark", "")
                .addParams("rdrkey", LoginData.getKey(this)+"")
                .tag("CancelOrder")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object o) {
                        // The response type decides the branch: JsonData carries the result,
                        // StringResult a server message, which may require a new login.
                        if (o.getClass()==JsonData.class){
                            JsonData jsonData = (JsonData) o;
                            showShortToast(jsonData.getMessage());
                            if (jsonData.getStatus()==1){
                                sendBroadcast();
                                finish();
                            }
                        }else if (o.getClass()==StringResult.class){
                            StringResult stringResult = (StringResult) o;
                            showShortToast(stringResult.getMessage());
                            if (stringResult.getStatus()==-10){
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Most cases read orderInfo or readerInfo from the last successful load, so before a load
        // they act on the empty default objects.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.sv_publish_user_img:
                // Both avatars open the same profile popup for the other party's id; only the
                // anchor view differs.
                getStuInfoFromNet(readerInfo.getID(),sv_publish_user_img);
                break;
            case R.id.sv_user_img:
                getStuInfoFromNet(readerInfo.getID(), sv_user_img);
                break;
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            case R.id.btn_tel: {
                String phone = readerInfo.getMobilephone();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                startActivity(intent);
                break;
            }
            case R.id.tv_please_download:
                // Opens the fixed app page in whatever app handles ACTION_VIEW for that URL.
                String url = "http://app.example";
                Intent intenttoshushu = new Intent(Intent.ACTION_VIEW);
                intenttoshushu.setData(Uri.parse(url));
                startActivity(intenttoshushu);
                break;
            case R.id.btn_single:
                // Taker actions: 1 confirms the grab, 2 confirms delivery, 4 evaluates or shows
                // the result, 5 shows the result. Statuses 0 and 3 fall through with no action.
                switch (orderInfo.getOrderStatus()) {
                    case 1:
                        popUtils.showPopUpdate(popupWindow
                                , getStr(R.string.grab_single_ensure),
                                getStr(R.string.single_ensure_introduce)
                                , getStr(R.string.single_ensure)
                                , getStr(R.string.single_cancel)
                                ,this);
                        // The popup is filled first, then toggled: a tap while it is already
                        // showing closes it instead of opening a second one.
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            //设置layout在PopupWindow中显示的位置
                            popupWindow.showAtLocation(btn_single, Gravity.CENTER,0,0);
                            // Dims the activity behind the popup to half opacity.
                            ScreenUtil.backgroundAlpha(0.5f,this);
                        }
                        break;

                    case 2:
                        popUtils.showPopUpdate(popupWindow
                                , getStr(R.string.service_single_ensure),
                                getStr(R.string.service_ensure_introduce)
                                , getStr(R.string.ensure)
                                , getStr(R.string.single_cancel)
                                ,this);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtLocation(btn_single, Gravity.CENTER,0,0);
                            ScreenUtil.backgroundAlpha(0.5f,this);
                        }
                        break;

                    // Before evaluating, the shared popup confirms and its listener opens the
                    // evaluation screen; afterwards the finished screen opens directly with the
                    // order number.
                    case 4:
                        if (!isEvaluate) {
                            popUtils.showPopUpdate(popupWindow
                                    , getStr(R.string.evaluate_single_ensure),
                                    getStr(R.string.evaluate_ensure_introduce)
                                    , getStr(R.string.ensure)
                                    , getStr(R.string.single_cancel)
                                    ,this);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.showAtLocation(btn_single, Gravity.CENTER,0,0);
                                ScreenUtil.backgroundAlpha(0.5f,this);
                            }
                        } else {
                            Bundle bundlefinish = new Bundle();
                            bundlefinish.putString("orderno",orderInfo.getOrderNo());
                            openActivity(FinishedActivity.class,bundlefinish);
                        }
                        break;
                    case 5:
                        Bundle bundlefinish = new Bundle();
                        bundlefinish.putString("orderno",orderInfo.getOrderNo());
                        openActivity(FinishedActivity.class,bundlefinish);
                        break;

                }
                break;
            case R.id.btn_cancel_task:
                // Only enabled at statuses 0 and 1 by changeUi. The popup is anchored on
                // btn_single, which is GONE in the owner view; showAtLocation only uses the anchor
                // for its window, and the popup is centred.
                popUtilsdelete.showPopUpdate(popupWindowdelete
                        , getStr(R.string.delete_single),
                        getStr(R.string.delete_single_introduce)
                        , getStr(R.string.cancel_task)
                        , getStr(R.string.single_cancel)
                        ,this);
                if (popupWindowdelete.isShowing()) {
                    popupWindowdelete.dismiss();
                } else {
                    popupWindowdelete.showAtLocation(btn_single, Gravity.CENTER,0,0);
                    ScreenUtil.backgroundAlpha(0.5f,this);
                }
                break;
            case R.id.btn_having_service:
                // Owner actions: 0 pays, 3 confirms receipt, 4 evaluates or shows the result, 5
                // shows the result. Statuses 1 and 2 do nothing because changeUi disabled the
                // button.
                switch (orderInfo.getOrderStatus()) {
                    // The payment bundle carries the order number and a PayString built from the
                    // type-specific description and the real money amount.
                    case 0:
                        String OrderNo = orderInfo.getOrderNo();
                        // The amount is passed on as text from String.valueOf, so 12.5 becomes
                        // "12.5" and 12.0 becomes "12.0".
                        double Realmoney = orderInfo.getRealMoney();
                        Bundle bundle = new Bundle();
                        bundle.putString("OrderNo",OrderNo);
                        PayString payString = new PayString();
                        payString.setGoods("发布任务");
                        // Each order type 1 to 5 gets its own fixed description; any other type
                        // leaves the description unset.
                        switch (orderInfo.getOrderType()){
                            case 1:
                                payString.setGoodsintroduce("图书任务");
                                break;
                            case 2:
                                payString.setGoodsintroduce("代取包裹任务");
                                break;
                            case 3:
                                payString.setGoodsintroduce("代取商品任务");
                                break;
                            case 4:
                                payString.setGoodsintroduce("约会陪聊");
                                break;
                            case 5:
                                payString.setGoodsintroduce("其他任务");
                                break;


                        }
                        payString.setMoney(String.valueOf(Realmoney));
                        bundle.putSerializable("PayString",payString);
                        // Type 4 skips the payment screen and opens the payment-success screen
                        // directly, passing the order number and marking the owner view.
                        if (orderInfo.getOrderType()!=4) {
                            openActivity(PaymentActivity.class, bundle);
                        } else {
                            Intent intent = new Intent(this,PaySuccessActivity.class);
                            intent.putExtra("orderno",OrderNo);
                            intent.putExtra("ismeorder",true);
                            startActivity(intent);
                        }
                        break;
                    // Confirming receipt reuses the shared popup; its listener sees owner view and
                    // status 3 and calls ReciveOrder(4).
                    case 3:
                        popUtils.showPopUpdate(popupWindow
                                , getStr(R.string.harvest_ensure),
                                getStr(R.string.harvest_ensure_introduce)
                                , getStr(R.string.ensure)
                                , getStr(R.string.single_cancel)
                                ,this);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            popupWindow.showAtLocation(btn_single, Gravity.CENTER,0,0);
                            ScreenUtil.backgroundAlpha(0.5f,this);
                        }
                        break;

                    case 4:
                        if (!isEvaluate) {
                            popUtils.showPopUpdate(popupWindow
                                    , getStr(R.string.evaluate_single_ensure),
                                    getStr(R.string.evaluate_ensure_introduce)
                                    , getStr(R.string.ensure)
                                    , getStr(R.string.single_cancel)
                                    ,this);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.showAtLocation(btn_single, Gravity.CENTER,0,0);
                                ScreenUtil.backgroundAlpha(0.5f,this);
                            }
                        } else {
                            Bundle bundlefinish = new Bundle();
                            bundlefinish.putString("orderno",orderInfo.getOrderNo());
                            openActivity(FinishedActivity.class,bundlefinish);
                        }
                        break;
                    case 5:
                        Bundle bundlefinish = new Bundle();
                        bundlefinish.putString("orderno",orderInfo.getOrderNo());
                        openActivity(FinishedActivity.class,bundlefinish);
                        break;

                }
                break;
            // Opens the complaint (owner) or report (taker) web page. The page URL carries the
            // order number, reader id and reader key as query parameters.
            case R.id.tv_title_ensure:
                if (ismeorder){
                    Bundle bundleComplain = new Bundle();
                    bundleComplain.putString("title", getStr(R.string.complain));
                    bundleComplain.putString("url", "https://api.example/ShowView/SubComplain?orderno="+orderInfo.getOrderNo()+ "&rdrid=" + LoginData.getReaderid(TaskDetailsActivity.this) + "&rdrkey=" + LoginData.getKey(TaskDetailsActivity.this));
                    openActivity(WebViewActivity.class, bundleComplain);

                }else {
                    Bundle bundleComplain = new Bundle();
                    bundleComplain.putString("title", getStr(R.string.report));
                    bundleComplain.putString("url", "https://api.example/ShowView/SubReport?orderno="+orderInfo.getOrderNo()+ "&rdrid=" + LoginData.getReaderid(TaskDetailsActivity.this) + "&rdrkey=" + LoginData.getKey(TaskDetailsActivity.this));
                    openActivity(WebViewActivity.class, bundleComplain);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadBroadcastReciver; without it the receiver stays
        // registered after the activity is gone.
        localBroadcastManagerReceive.unregisterReceiver(myReceiver);
    }

    /**
     * Loads another student's basic profile by reader id and shows it in the profile popup
     * anchored on the tapped view. Only the rdrid parameter is sent.
     */
    public void getStuInfoFromNet(final int rdrID, final View view) {
        OkHttpUtils.post()
                .url("http://api.example/Student/StuInfo")
                .addParams("rdrid", String.valueOf(rdrID))
                .build()
                .execute(new UserCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        // JsonData is expected to carry a result whose base info fills the popup.
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            BaseInfo baseInfo = dataResult.getBaseInfo();
                            showPopWindow(baseInfo, view);
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            showShortToast(sendResult.getMessage());
                            // A -10 status opens login and also closes this screen, unlike the
                            // other requests here, which leave it open.
                            if (sendResult.getStatus()==-10){
                                openActivity(LoginActivity.class);
                                finish();
                            }
                        }
                    }
                });
    }
    /**
     * Created in initPopupWindowhead during onCreate; showPopWindow depends on that having run.
     */
    private PopUtils popUtilshead;
    /**
     * Fills the profile popup from the base info: sex, photo, name, trade count text, school,
     * major, space-separated tags and the experience id. It then toggles the popup the same way as
     * the status popup.
     */
    public void showPopWindow(BaseInfo baseInfo, View view) {
        popUtilshead.showStuInfo(popupWindowhead,
                                 baseInfo.getSex(),
                                 baseInfo.getPhotoImg(),
                                 baseInfo.getRealName(),
                                 getTradeNum(baseInfo),
                                 baseInfo.getSchool(),
                                 baseInfo.getMajor(),
                                 getTagStr(baseInfo),
                                 baseInfo.getRdrExpID(),
                                 this);

        // A second tap while the card is open closes it instead of stacking another.
        if (popupWindowhead.isShowing()) {
            popupWindowhead.dismiss();
        } else {
            //设置layout在PopupWindow中显示的位置
            popupWindowhead.showAtLocation(view, Gravity.CENTER, 0, 0);
            ScreenUtil.backgroundAlpha(0.5f, this);
        }
    }

    /**
     * Turns a comma-separated tag string into space-separated text for the profile card; for
     * example, "a,b" becomes "a b".
     */
    private String getTagStr(BaseInfo baseInfo) {
        String tag = baseInfo.getTagStr();
        // Replaces every comma, not just the first.
        tag = tag.replace(",", " ");
        return tag;
    }

    /**
     * The trade count adds orders received and orders created, for example 3 received and 4
     * created give 7, wrapped in the fixed prefix and suffix.
     */
    private String getTradeNum(BaseInfo baseInfo) {
        int tradeNum = baseInfo.getReciveOrderCount() + baseInfo.getCreateOrderCount();
        return "交易" + tradeNum + "次";
    }
    /**
     * Emits the task-detail action on the application-level local broadcast manager so other
     * screens can reload their order lists; this screen does not listen for that action.
     */
    public void sendBroadcast(){
        Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
        localBroadcastManager.sendBroadcast(intentTaskDetail);
    }
    /**
     * Any broadcast matching the evaluate filter reloads the order details. The intent's contents
     * are not read.
     */
    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloading fetches a fresh isEvaluate, which moves status 4 buttons to the
            // already-evaluated state.
            initData();
        }
    }

}
