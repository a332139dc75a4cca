/*
 * Collects, prices and submits one task order of four kinds, chosen by the "type" intent extra.
 * showImage maps that type to OrderType and toCoupontype, fills the tag list and shows or hides
 * form sections. Each edit of the fee field and each tag click updates pricefee or tagprice and
 * calls haveCoupon. haveCoupon re-fetches the usable coupons, drops any chosen coupon and calls
 * changeBtnUi to redraw the payment total. The time popup writes day, hour, min, schedule and
 * EndTimeLimit, which subPayment turns into the EndTime it posts after onClick has checked the
 * form. The server reply then opens either the payment screen or the success screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.CouponList;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.PayString;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.DateUtil;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PublishTaskActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView tv_back;
    private TextView tv_title_ensure;
    private RelativeLayout rl_special;
    private LinearLayout ll_special;
    private TextView tv_time;
    /**
     * Fee label; shown with the legwork-fee text for types 1, 2 and 4, and hidden with its row for
     * type 3.
     */
    private TextView tv_recompense;//跑腿费
    private TextView tv_legwork_money;
    private RelativeLayout rl_recompense;
    private LinearLayout ll_recompense;
    private ImageView iv_tip_express;
    private EditText et_task_introduce;
    private EditText et_only_find;
    private TextView tv_please_choice;
    private EditText et_task_end_place;
    private EditText et_less_three;
    private TextView tv_please_choice_coupon;
    private TagFlowLayout mFlowLayout;
    private Button btn_payment;
    private RelativeLayout rl_coupon;
    private RelativeLayout rl_coupon_choice;
    /**
     * Task kind from the intent, defaulting to 1; showImage and initflowlayout branch on 1 to 4.
     */
    private int type;

    private TagAdapter<String> tagAdapter;
    /**
     * Tag captions shown in the flow layout; refilled by showImage for types 1 and 3 only.
     */
    private ArrayList<String> mVals = new ArrayList<>();
    /**
     * Tags the user has currently toggled on, in click order; subPayment joins them into the Tags
     * parameter and their count prices type 1 orders.
     */
    private ArrayList<String> mValSupports = new ArrayList<>();

    private PopUtils popUtils;
    private PopupWindow popupWindow;

    /**
     * Chosen due day; only the two values tested in subPayment give EndTime a date, any other
     * leaves it blank.
     */
    private String day = "今天";
    /**
     * Hour and min must keep the "点" and "分" suffixes, because subPayment cuts the number out with
     * indexOf on them.
     */
    private String hour = DataConstants.getHourArrays(24,false).get(0);
    private String min = DataConstants.getMinArrays(7,false).get(0);
    private String schedule = "之前";
    /**
     * Timing mode sent to the server: 0 for "之前", 1 for "之后", 2 for "准时", set from schedule in the
     * popup callback.
     */
    private int EndTimeLimit = 0;
    /**
     * Reused for each submission; subPayment empties it before joining the selected tags.
     */
    private StringBuffer Tags = new StringBuffer();

    /**
     * Empty means no coupon; set from CouponActivity's result and reset to empty each time
     * haveCoupon gets a coupon list.
     */
    private String couponid = "";

    /**
     * Amount sent to CouponActivity as "money"; type 3 presets it to 3, while the coupon click
     * overwrites it for the other kinds.
     */
    private double money = 0;
    /**
     * Fee parsed from et_less_three by afterTextChanged, 0 while the field is empty or only dots.
     */
    private double pricefee = 0;
    /**
     * Extra charge for selected tags, one unit per tag, only updated when OrderType is 2.
     */
    private double tagprice = 0;
    /**
     * Value of the chosen coupon, subtracted from the total in changeBtnUi.
     */
    private double coupommoney = 0;

    private List<CouponList> couponListsuse = new ArrayList<>();

    /**
     * Server order kind from showImage: 2, 3, 4 or 5 for type 1, 2, 3 or 4; it drives validation,
     * pricing and the post-order screen.
     */
    private int OrderType;
    /**
     * Coupon category passed to CouponActivity; type 3 never sets it, since its coupon rows are
     * hidden.
     */
    private int toCoupontype;
    private double ServiceFee;
    /**
     * Last total written on the payment button, not what is sent; the server returns the real
     * amount.
     */
    private double allprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punlish_task);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_publishtask),getBaseContext());
        setActivityTitle(getStr(R.string.publish_task));
        // receiveData must run first, because initflowlayout and showImage read type;
        // initflowlayout must come before initData, because showImage calls notifyDataChanged on
        // tagAdapter.
        receiveData();
        initView();
        initflowlayout();
        initPopupWindow();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so receiveData reads its extras; only type is refreshed here, and
        // the form set up in onCreate stays as it was.
        setIntent(intent);
        receiveData();
    }

    private void receiveData() {
        type = getIntent().getIntExtra("type",1);
    }

    private void initView() {
        // Resets the stored coupon item to -1, as haveCoupon does each time a new coupon list
        // arrives.
        LoginData.setCouponItem(getApplicationContext(),-1);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_title_ensure = (TextView) findViewById(R.id.tv_title_ensure);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_tip_express = (ImageView) findViewById(R.id.iv_tip_express);
        et_task_introduce = (EditText) findViewById(R.id.et_task_introduce);
        et_only_find = (EditText) findViewById(R.id.et_only_find);
        tv_please_choice = (TextView) findViewById(R.id.tv_please_choice);
        et_task_end_place = (EditText) findViewById(R.id.et_task_end_place);
        et_less_three = (EditText) findViewById(R.id.et_less_three);
        tv_please_choice_coupon = (TextView) findViewById(R.id.tv_please_choice_coupon);
        rl_special = (RelativeLayout) findViewById(R.id.rl_special);
        ll_special = (LinearLayout) findViewById(R.id.ll_special);
        rl_recompense = (RelativeLayout) findViewById(R.id.rl_recompense);
        ll_recompense = (LinearLayout) findViewById(R.id.ll_recompense);
        tv_recompense = (TextView) findViewById(R.id.tv_recompense);
        tv_legwork_money = (TextView) findViewById(R.id.tv_legwork_money);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rl_coupon_choice = (RelativeLayout) findViewById(R.id.rl_coupon_choice);
        btn_payment = (Button) findViewById(R.id.btn_payment);

        tv_back.setOnClickListener(this);
        tv_title_ensure.setVisibility(View.VISIBLE);
        tv_title_ensure.setText(getStr(R.string.help));
        tv_title_ensure.setOnClickListener(this);
        tv_please_choice.setOnClickListener(this);
        btn_payment.setOnClickListener(this);
        tv_please_choice_coupon.setOnClickListener(this);

        // The activity watches the fee field itself, so each edit runs afterTextChanged and a
        // coupon refresh.
        et_less_three.addTextChangedListener(this);
    }

    private void initPopupWindow(){
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Called with the popup's picks; any empty pick is replaced by a default before the label
        // and EndTimeLimit are set.
        popUtils.setOnTimeEnsureClick(new PopUtils.OnTimeEnsureClickListener() {
            @Override
            public void onEnterClick(String sday, String shour, String smin, String sschedule) {
                day = sday;
                hour = shour;
                min = smin;
                schedule = sschedule;
                Calendar c = Calendar.getInstance();
                int currentHour = c.get(Calendar.HOUR_OF_DAY);
                // An empty day falls back to "今天", so the hour and minute defaults below always
                // have a day to test.
                if(TextUtils.isEmpty(sday)){
                    day = "今天";
                }
                // Empty hour: today takes the first entry of the hour list, tomorrow starts at
                // "00点"; any other day keeps the empty value.
                if(TextUtils.isEmpty(shour)){
                    if(day.equals("今天")){
                        hour = DataConstants.getHourArrays(24,false).get(0);
                    }else if(day.equals("明天")){
                        hour = "00点";
                    }
                }
                // For today the minute default depends on the hour. Example at 14:xx: a chosen
                // "16点" gives "00分", while "14点" gives the first entry of the minute list. This
                // parse needs hour to be digits plus "点".
                if(TextUtils.isEmpty(smin)){
                    if(day.equals("今天")){
                        int chosenHour = Integer.parseInt(hour.replace("点",""));
                        if(chosenHour > currentHour){
                            min = "00分";
                        }else if(chosenHour == currentHour){
                            min = DataConstants.getMinArrays(7,false).get(0);
                        }
                    }else if(day.equals("明天")){
                        min = "00分";
                    }
                }
                if(TextUtils.isEmpty(sschedule)){
                    schedule = "之前";
                    EndTimeLimit = 0;
                }
                // Switches the label from the placeholder colour; btn_payment later compares this
                // text with the please_choice string to check that a time was picked.
                tv_please_choice.setTextColor(getResources().getColor(R.color.grey_color));
                tv_please_choice.setText(day + " " + hour + " " + min + " " + schedule);
                // Recomputed from the final schedule, so an explicit pick overrides the reset to 0
                // above.
                if(schedule.equals("之前")){
                    EndTimeLimit = 0;
                }else if(schedule.equals("之后")){
                    EndTimeLimit = 1;
                }else if(schedule.equals("准时")){
                    EndTimeLimit = 2;
                }
            }
        });
    }

    /**
     * Builds the tag flow layout once; showImage later fills mVals and calls notifyDataChanged, so
     * the adapter keeps this list object.
     */
    private void initflowlayout() {
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        // Type 1 allows two tags, type 3 one; other types leave the layout's own limit and hide it
        // in showImage.
        if (type == 1){
            mFlowLayout.setMaxSelectCount(2);
        }else if(type == 3){
            mFlowLayout.setMaxSelectCount(1);
        }
        tagAdapter = new TagAdapter<String>(mVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(PublishTaskActivity.this).inflate(R.layout.flowlayout,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };

        // Toggles the tapped caption in mValSupports. If it is present it is removed; if not, it
        // is appended while fewer than four are held. Example: ["A"] then tap "B" gives ["A","B"];
        // tapping "A" again gives ["B"].
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if(!CheckUtil.isNullOrEmpty(mValSupports)){
                    // The else branch adds only when the last element is reached without a match,
                    // so a caption is never added twice.
                    for (int i = 0; i < mValSupports.size(); i++) {
                        if(mValSupports.get(i).equals(mVals.get(position))){
                            mValSupports.remove(i);
                            break;
                        }else {
                            if(i==mValSupports.size()-1){
                                if(mValSupports.size() < 4) {
                                    mValSupports.add(mVals.get(position));
                                }
                                break;
                            }
                        }
                    }
                }else {
                    if(mValSupports.size() < 4){
                        mValSupports.add(mVals.get(position));
                    }
                }
                // For type 1 orders each selected tag adds 1.00; for example two tags make
                // tagprice 2.0, which both the coupon query and the button total include.
                if(OrderType == 2){
                    tagprice = mValSupports.size() * 1.00d;
                }

                // Returning true marks the click as handled; the coupon refresh also redraws the
                // button total.
                haveCoupon();
                return true;
            }
        });
        mFlowLayout.setAdapter(tagAdapter);
    }

    private void initData() {
        // initVal is empty, so showImage does all the per-type setup.
        showImage();
        initVal();
    }

    private void initVal() {
    }

    /**
     * Adjusts sections and captions to type; type 3 hides the fee and coupon rows and uses the "my
     * treat" and "AA" tags, with money fixed at 3. Any type outside 1 to 4 leaves OrderType at 0,
     * so submit and coupon clicks do nothing.
     */
    private void showImage() {
        switch (type) {
            case 1:
                iv_tip_express.setImageResource(R.mipmap.ico_tip_express);
                rl_special.setVisibility(View.VISIBLE);
                ll_special.setVisibility(View.VISIBLE);
                tv_time.setText(getStr(R.string.reache_time));
                rl_recompense.setVisibility(View.VISIBLE);
                ll_recompense.setVisibility(View.VISIBLE);
                tv_recompense.setText(getStr(R.string.legwork_money));
                et_less_three.setHint(getStr(R.string.please_write_legmoney));
                tv_legwork_money.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.VISIBLE);
                mVals.clear();
                mVals.add(getStr(R.string.the_distance));
                mVals.add(getStr(R.string.parcel_overweight));
                mValSupports.clear();
                // mValSupports is cleared with the captions so old selections cannot refer to
                // removed tags.
                tagAdapter.notifyDataChanged();
                rl_coupon.setVisibility(View.VISIBLE);
                rl_coupon_choice.setVisibility(View.VISIBLE);
                OrderType = 2;
                toCoupontype = 2;
                break;
            case 2:
                iv_tip_express.setImageResource(R.mipmap.ico_tip_shop);
                rl_special.setVisibility(View.GONE);
                ll_special.setVisibility(View.GONE);
                tv_time.setText(getStr(R.string.reache_time));
                rl_recompense.setVisibility(View.VISIBLE);
                ll_recompense.setVisibility(View.VISIBLE);
                tv_recompense.setText(getStr(R.string.legwork_money));
                et_less_three.setHint(getStr(R.string.please_write_legmoney));
                tv_legwork_money.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.GONE);
                rl_coupon.setVisibility(View.VISIBLE);
                rl_coupon_choice.setVisibility(View.VISIBLE);
                OrderType = 3;
                toCoupontype = 3;
                break;
            case 3:
                iv_tip_express.setImageResource(R.mipmap.ico_tip_date);
                rl_special.setVisibility(View.GONE);
                ll_special.setVisibility(View.GONE);
                tv_time.setText(getStr(R.string.task_time));
                rl_recompense.setVisibility(View.GONE);
                ll_recompense.setVisibility(View.GONE);
                tv_legwork_money.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.VISIBLE);
                mVals.clear();
                mVals.add(getStr(R.string.my_treat));
                mVals.add(getStr(R.string.AA));
                mValSupports.clear();
                tagAdapter.notifyDataChanged();
                rl_coupon.setVisibility(View.GONE);
                rl_coupon_choice.setVisibility(View.GONE);
                OrderType = 4;
                money = 3;
                break;
            case 4:
                iv_tip_express.setImageResource(R.mipmap.ico_tip_other);
                rl_special.setVisibility(View.VISIBLE);
                ll_special.setVisibility(View.VISIBLE);
                tv_time.setText(getStr(R.string.task_time));
                rl_recompense.setVisibility(View.VISIBLE);
                ll_recompense.setVisibility(View.VISIBLE);
                tv_recompense.setText(getStr(R.string.legwork_money));
                et_less_three.setHint(getStr(R.string.please_write_legmoney));
                tv_legwork_money.setVisibility(View.GONE);
                mFlowLayout.setVisibility(View.GONE);
                rl_coupon.setVisibility(View.VISIBLE);
                rl_coupon_choice.setVisibility(View.VISIBLE);
                OrderType = 5;
                toCoupontype = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_please_choice:
                // Hides the keyboard first so the bottom popup is not drawn under it.
                hintKb();
                // Fills the popup before it is shown; a second tap while it is visible only
                // dismisses it.
                popUtils.showChoseTimePop(popupWindow, this);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(tv_please_choice, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    // Dims the activity behind the popup to half opacity.
                    ScreenUtil.backgroundAlpha(0.5f, this);
                }
                break;
            case R.id.tv_please_choice_coupon:

                // Kinds 2 and 5 price the coupon check on fee plus tag charge; kind 3 uses the fee
                // alone. Kind 4 has no branch, and its coupon row is hidden.
                if(OrderType == 2 || OrderType == 5){
                    // Dots are removed before the empty test, so "" or "." is taken as not
                    // entered, while "5." still parses as 5.0.
                    if(et_less_three.getText().toString().replace(".", "").equals("")){
                        showShortToast(getStr(R.string.please_write_legmoney));
                    }else if(Double.parseDouble(et_less_three.getText().toString()) < 0){
                        showShortToast(getStr(R.string.no_less_three));
                    }else {
                        // Example: fee 10 plus two tags gives money 12.0, which CouponActivity
                        // receives with request code TOCOUPONREQUEST.
                        money = pricefee + tagprice;
                        Intent intentToCoupon = new Intent(this,CouponActivity.class);
                        intentToCoupon.putExtra("type",2);
                        intentToCoupon.putExtra("toCoupontype",toCoupontype);
                        intentToCoupon.putExtra("money",money);
                        startActivityForResult(intentToCoupon,DataConstants.TOCOUPONREQUEST);
                    }
                }
                if(OrderType == 3){
                    if(et_less_three.getText().toString().replace(".", "").equals("")){
                        showShortToast(getStr(R.string.please_write_legmoney));
                    }else if(Double.parseDouble(et_less_three.getText().toString()) < 0){
                        showShortToast(getStr(R.string.no_less_three));
                    }else {
                        money = pricefee + 0;
                        Intent intentToCoupon = new Intent(this,CouponActivity.class);
                        intentToCoupon.putExtra("type",2);
                        intentToCoupon.putExtra("toCoupontype",toCoupontype);
                        intentToCoupon.putExtra("money",money);
                        startActivityForResult(intentToCoupon,DataConstants.TOCOUPONREQUEST);
                    }
                }
                break;
            case R.id.btn_payment:
                // Checks run in this order and stop at the first failure: description, time (label
                // still the placeholder), address, then the fee for the order kind.
                if(et_task_introduce.getText().toString().equals("")){
                    showShortToast(getStr(R.string.task_introduce));
                }else if(tv_please_choice.getText().toString().equals(getStr(R.string.please_choice))){
                    showShortToast(getStr(R.string.please_choice_time));
                }else if(et_task_end_place.getText().toString().equals("")){
                    showShortToast(getStr(R.string.please_write_place));
                }else if(OrderType == 2 || OrderType == 5){
                    if(et_less_three.getText().toString().replace(".", "").equals("")){
                        showShortToast(getStr(R.string.please_write_legmoney));
                    }else if(Double.parseDouble(et_less_three.getText().toString()) < 0){
                        showShortToast(getStr(R.string.no_less_three));
                    }else {
                        // The typed fee is sent as ServiceFee; Price is passed as 0 by every
                        // caller here.
                        subPayment(Double.parseDouble(et_less_three.getText().toString()),0);
                    }
                }else if(OrderType == 3){
                    if(et_less_three.getText().toString().replace(".", "").equals("")){
                        showShortToast(getStr(R.string.please_write_shopmoney));
                    }else if(Double.parseDouble(et_less_three.getText().toString()) < 0){
                        showShortToast(getStr(R.string.no_less_three));
                    }else {
                        subPayment(Double.parseDouble(et_less_three.getText().toString()),0);
                    }
                }else if(OrderType == 4){
                    // Kind 4 has no fee field, so it submits zero for both amounts.
                    subPayment(0,0);
                }
                break;
            case R.id.tv_title_ensure:
                Bundle bundlehelp = new Bundle();
                bundlehelp.putString("title",getStr(R.string.user_help));
                bundlehelp.putString("url","http://express.errand-app.example/ShowView/Questions");
                openActivity(WebViewActivity.class,bundlehelp);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the coupon screen's success code; the stored coupon lasts until the next
        // haveCoupon reply resets it.
        if(requestCode == DataConstants.TOCOUPONREQUEST && resultCode == DataConstants.TOCOUPON){
            couponid = data.getStringExtra("couponid");
            coupommoney = data.getDoubleExtra("couponsum", 0);
            tv_please_choice_coupon.setText(coupommoney + "元物流抵用券");
            changeBtnUi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending coupon-list requests so their callbacks do not touch this finished
        // activity.
        OkHttpUtils.getInstance().cancelTag("ReaderCouponList");
    }

    /**
     * Posts the order with the form fields, login data and location; ServiceFee here is the
     * parameter, not the field of the same name.
     */
    public void subPayment(double ServiceFee,double Price) {
        Tags.delete(0, Tags.length());
        // Joins the selected tags with commas and no trailing comma, for example ["A","B"] gives
        // "A,B".
        for (int i = 0; i < mValSupports.size(); i++) {
            if (i < mValSupports.size() - 1) {
                Tags.append(mValSupports.get(i) + ",");
            } else {
                Tags.append(mValSupports.get(i));
            }
        }
        // Today maps to DateUtil.getDayFormat(0) and tomorrow to getDayFormat(1); any other day
        // leaves the date part empty.
        String beforeorafterday = "";
        if(day.equals("今天")){
            beforeorafterday = DateUtil.getDayFormat(0);
        }else if(day.equals("明天")){
            beforeorafterday = DateUtil.getDayFormat(1);
        }
        // Example: "14点" and "30分" give the date followed by " 14:30:00"; a hour or min without
        // its suffix makes substring throw.
        String endTime = beforeorafterday + " " + hour.substring(0,hour.indexOf("点")) + ":" +
                min.substring(0,min.indexOf("分")) + ":00";
        OkHttpUtils
                .post()
                .url("https://express.errand-app.example/Order/SubOrder")
                .addParams("untid",LoginData.getUnvID(this)+"")
                .addParams("rdrid",LoginData.getReaderid(this)+"")
                .addParams("rdrkey",LoginData.getKey(this))
                .addParams("OrderType",OrderType+"")
                .addParams("EncryptMsg",et_only_find.getText().toString())
                .addParams("EndTime",endTime)
                .addParams("EndTimeLimit",EndTimeLimit + "")
                .addParams("Address",et_task_end_place.getText().toString())
                .addParams("Tags",Tags.toString())
                .addParams("ServiceFee",ServiceFee+"")
                .addParams("Price",Price + "")
                .addParams("Coupon",couponid+"")
                .addParams("Remark",et_task_introduce.getText().toString())
                .addParams("Location_x",LoginData.getLocationX(this))
                .addParams("Location_y",LoginData.getLocationY(this))
                .tag("SubOrder")
                .build()
                .execute(new UserCallback(this) {
                    @Override
                    public void onError(Request request, Exception e) {}

                    @Override
                    public void onResponse(Object object) {
                        // UserCallback yields either a JsonData on success or a StringResult
                        // carrying a message and status.
                        if (object != null){
                            if (object.getClass() == JsonData.class){
                                JsonData jsonData = (JsonData) object;
                                if(!CheckUtil.isNullOrEmpty(jsonData.getResult())){
                                    showShortToast(jsonData.getMessage());
                                    // The server's Realmoney, not the local button total, becomes
                                    // the amount shown on the payment screen.
                                    String OrderNo = jsonData.getResult().getOrderNo();
                                    double Realmoney = jsonData.getResult().getRealmoney();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("OrderNo",OrderNo);
                                    PayString payString = new PayString();
                                    payString.setGoods("发布任务");
                                    if(OrderType == 2){
                                        payString.setGoodsintroduce("代取包裹任务");
                                    }else if(OrderType == 3){
                                        payString.setGoodsintroduce("代取商品任务");
                                    }else if(OrderType == 4){
                                        payString.setGoodsintroduce("约会陪聊");
                                    }else if(OrderType == 5){
                                        payString.setGoodsintroduce("其他任务");
                                    }
                                    payString.setMoney(String.valueOf(Realmoney));
                                    bundle.putSerializable("PayString",payString);
                                    // Kind 4 orders cost nothing, so they go straight to the
                                    // success screen as the user's own order.
                                    if(OrderType != 4) {//约会陪聊下单钱为0不必支付
                                        openActivity(PaymentActivity.class, bundle);
                                    }else{
                                        Intent intent = new Intent(PublishTaskActivity.this,PaySuccessActivity.class);
                                        intent.putExtra("orderno",OrderNo);
                                        intent.putExtra("ismeorder",true);
                                        startActivity(intent);
                                    }
                                }
                            } else if (object.getClass() == StringResult.class) {
                                StringResult stringResult = (StringResult) object;
                                showShortToast(stringResult.getMessage());
                                // Status -10 sends the user to log in; the toast still shows the
                                // server message.
                                if(stringResult.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit reprices and fires a new coupon request. Example: "12.5" sets pricefee 12.5,
     * while "" or "." sets 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(!s.toString().replace(".", "").equals("")) {
            pricefee = Double.parseDouble(s.toString());
            haveCoupon();
        }else {
            pricefee = 0;
            haveCoupon();
        }
    }

    /**
     * Recomputes the button text from the current amounts. Example: fee 10, tags 2.0, coupon 3.0
     * shows "在线支付9.0元". Kind 4 only shows the submit label.
     */
    private void changeBtnUi(){
        if(OrderType == 2 || OrderType == 5){
            allprice = pricefee + tagprice - coupommoney;
            btn_payment.setText("在线支付" + allprice +"元");
        }
        if(OrderType == 3){
            allprice = pricefee + 0 - coupommoney;
            btn_payment.setText("在线支付" + allprice +"元");
        }
        if (OrderType == 4){
            btn_payment.setText("提交订单");
        }
    }

    /**
     * Runs after each fee or tag change, so a coupon picked earlier is always dropped and must be
     * chosen again for the new amount.
     */
    private void haveCoupon() {
        OkHttpUtils
                .get()
                .url("https://express.errand-app.example/Student/ReaderCouponList")
                .addParams("rdrid",LoginData.getReaderid(this)+"")
                .addParams("rdrkey",LoginData.getKey(this))
                .addParams("type","2")//物流
                .addParams("money",pricefee + tagprice + "")//金额
                .addParams("pageindex","1")
                .addParams("pagesize","50")
                .tag("ReaderCouponList")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object object) {
                        if (object != null){
                                if (object.getClass() == JsonData.class) {
                                    JsonData jsonData = (JsonData) object;
                                    // Clears the old selection before reading the reply, so the
                                    // button total below excludes any coupon.
                                    couponListsuse.clear();
                                    coupommoney = 0;
                                    couponid = "";
                                    LoginData.setCouponItem(getApplicationContext(),-1);
                                    if(!CheckUtil.isNullOrEmpty(jsonData.getResult().getCouponList())){
                                        couponListsuse.addAll(jsonData.getResult().getCouponList());
                                    }
                                    // With no usable coupons the coupon label is made unclickable,
                                    // which blocks opening CouponActivity.
                                    if(couponListsuse.size() == 0){
                                        tv_please_choice_coupon.setText(getStr(R.string.no_coupon_use));
                                        tv_please_choice_coupon.setClickable(false);
                                    }else {
                                        tv_please_choice_coupon.setText(couponListsuse.size()+getStr(R.string.coupon_canuse));
                                        tv_please_choice_coupon.setClickable(true);
                                    }
                                    // Redraws the payment total now that the coupon amount is 0.
                                    changeBtnUi();
                                } else if (object.getClass() == StringResult.class) {
                                    StringResult stringResult = (StringResult) object;
                                    showShortToast(stringResult.getMessage());
                                    if (stringResult.getStatus() == -10) {
                                        openActivity(LoginActivity.class);
                                    }
                                }
                        }
                    }
                });
    }

    /**
     * Hides the soft keyboard using the token of the time label's window.
     */
    private void hintKb(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_please_choice.getWindowToken(),0);
    }
}
