/*
 * Shows the reader's coupons in a pull-to-refresh list, loaded page by page from the
 * ReaderCouponList endpoint in two chained requests. The first request fills couponListsuse, and
 * its success callback starts the second, which fills couponListno. The second then rebuilds
 * couponLists as the first list followed by the second and refreshes the adapter. The intent's
 * type picks the pair of list types: 2 sends list types 2 then 3 with the order money, and 1 sends
 * 1 then -1. Pulling down resets pageindex to 1 so both lists are reloaded, pulling up appends the
 * next page, and with type 2 tapping an eligible coupon returns it to the caller.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.CouponListViewAdapter;
import com.velnoza.rushschool.bean.CouponList;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    /**
     * Mode from the intent, default 1; 1 and 2 each choose a request pair in initData, and only 2
     * enables item selection.
     */
    private int type = 1;
    /**
     * Amount sent as the money parameter, only in the type 2 requests.
     */
    private double totalMoney;
    /**
     * A coupon whose limitType is 0 or equals this value can be picked; also handed to the
     * adapter. receiveData replaces it with an intent default of 2, not this 0.
     */
    private int toCoupontype = 0;
    /**
     * One-based page sent with every request; the value 1 also makes each callback clear its list
     * before adding.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    /**
     * Page counts reported by the first and second request; pull-up compares pageindex with the
     * larger of the two.
     */
    private int totalpageuse = 1;
    private int totalpageno = 1;
    /**
     * Rows the adapter shows, rebuilt after the second request as couponListsuse followed by
     * couponListno, so indexes past the first list's size fall in the second.
     */
    private List<CouponList> couponLists = new ArrayList<CouponList>();
    /**
     * Rows gathered across pages by the first request of the pair.
     */
    private List<CouponList> couponListsuse = new ArrayList<CouponList>();
    /**
     * Rows gathered across pages by the second request of the pair.
     */
    private List<CouponList> couponListno = new ArrayList<CouponList>();

    /**
     * True once the first request added rows; together with couponout it decides whether the error
     * view is hidden.
     */
    private boolean coupon = false;
    private boolean couponout = false;

    private ImageView tv_back;
    private PullToRefreshListView list_coupon;
    private LinearLayout ll_linerlayout_error;
    private CouponListViewAdapter couponListViewAdapter;
    /**
     * Index into couponLists of the picked coupon; saved to LoginData on pick and reread after
     * each type 2 load so the adapter marks it.
     */
    private int couponitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_coupon), getBaseContext());
        setActivityTitle(getStr(R.string.coupon));
        // receiveData must run first: initView builds the adapter with toCoupontype, and initData
        // and setOnClick branch on type.
        receiveData();
        initView();
        initData();
        setOnClick();
    }

    private void receiveData() {
        type = getIntent().getIntExtra("type", 1);
        totalMoney = getIntent().getDoubleExtra("money", 0);
        toCoupontype = getIntent().getIntExtra("toCoupontype", 2);
    }

    private void setOnClick() {
        // Only type 2 gets a click listener; in other modes the list cannot be picked from.
        if (type == 2){
            list_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The click position is one more than the couponLists index because the
                    // pull-to-refresh list counts its header row, hence position - 1. A row is
                    // taken only if its coupontype is 2 and its limitType is 0 or equals
                    // toCoupontype; e.g. with toCoupontype 2, limitType 0 or 2 passes and 1 is
                    // ignored.
                    if (couponLists.get(position - 1).getCoupontype() == 2 && (couponLists.get(position - 1).getLimitType() == 0 || couponLists.get(position - 1).getLimitType()== toCoupontype)) {
                        couponitem = position - 1;
                        checkCoupon(position - 1);
                    }
                }
            });
        }
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        ll_linerlayout_error = (LinearLayout) findViewById(R.id.ll_linerlayout_error);
        list_coupon = (PullToRefreshListView) findViewById(R.id.list_coupon);
        // The adapter is given couponLists itself, so later loads change that list in place and
        // call notifyDataSetChanged instead of setting a new adapter.
        couponListViewAdapter = new CouponListViewAdapter(couponLists, CouponActivity.this, toCoupontype);
        list_coupon.setOnRefreshListener(this);
        list_coupon.setAdapter(couponListViewAdapter);
        /*****底部加载更多提示*****/
        ILoadingLayout endLabels = list_coupon.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel("正在加载");// 正在加载
        endLabels.setReleaseLabel("松开后加载");// 释放时标签
        endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示 没上拉到位
    }

    /**
     * Sends the first request for the current pageindex; the second is started from its success
     * callback, so the list changes only after both answer. A type other than 1 or 2 sends
     * nothing.
     */
    private void initData() {
        if (type == 2){
            // Type 2 request: sends list type 2 and the money amount, tagged so onDestroy can
            // cancel it.
            OkHttpUtils.get()
                    .url("http://api.example/Student/ReaderCouponList")
                    .addParams("rdrid", "" + LoginData.getReaderid(this))
                    .addParams("rdrkey", LoginData.getKey(this))
                    .addParams("type", "2")
                    .addParams("money", "" + totalMoney)
                    .addParams("pageindex", "" + pageindex)
                    .addParams("pagesize", "" + pagesize)
                    .tag("ReaderCouponList")
                    .build()
                    .execute(new UserCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On a network failure the error view shows and the refresh indicator
                            // stops; the second request is never sent.
                            ll_linerlayout_error.setVisibility(View.VISIBLE);
                            list_coupon.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response) {
                            if (response != null) {
                                // The response is either JsonData with rows or StringResult with a
                                // message; the class is compared exactly, so any other class is
                                // ignored and the refresh indicator keeps spinning.
                                if (response.getClass() == JsonData.class) {
                                    JsonData result = (JsonData) response;
                                    // Page 1 replaces earlier results; later pages append to them.
                                    if (pageindex == 1) {
                                        couponListsuse.clear();
                                    }
                                    // An empty page leaves coupon as it was when earlier pages
                                    // already added rows, so it stays true after paging past the
                                    // end.
                                    if (!CheckUtil.isNullOrEmpty(result.getResult().getCouponList())){
                                        couponListsuse.addAll(result.getResult().getCouponList());
                                        coupon = true;
                                    }else if (couponListsuse.size() == 0){//优惠券列表为空
                                        coupon = false;
                                    }
                                    if (!CheckUtil.isNullOrEmpty(result.getResult().getTotalPage())){//优惠券总页数
                                        totalpageuse = result.getResult().getTotalPage();
                                    }
                                    // Chains the second request only after this one succeeded, so
                                    // couponListsuse already holds this page when the lists are
                                    // merged.
                                    getCannotusecoupon();
                                } else if (response.getClass() == StringResult.class) {
                                    ll_linerlayout_error.setVisibility(View.VISIBLE);

                                    StringResult result = (StringResult) response;
                                    showShortToast(result.getMessage());
                                    // A status of -10 also opens LoginActivity after the message
                                    // is shown.
                                    if (result.getStatus() == -10) {
                                        openActivity(LoginActivity.class);
                                    }
                                    list_coupon.onRefreshComplete();
                                }
                            }
                        }
                    });
        }
        // Type 1 request: handled the same way as type 2, but sends list type 1 without money and
        // chains getTimeoutcoupon instead.
        if (type == 1) {
            OkHttpUtils.get()
                    .url("http://api.example/Student/ReaderCouponList")
                    .addParams("rdrid", "" + LoginData.getReaderid(this))
                    .addParams("rdrkey", LoginData.getKey(this))
                    .addParams("type", "1")
                    .addParams("pageindex", "" + pageindex)
                    .addParams("pagesize", "" + pagesize)
                    .tag("ReaderCouponList1")
                    .build()
                    .execute(new UserCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ll_linerlayout_error.setVisibility(View.VISIBLE);
                            list_coupon.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(Object response) {
                            if (response != null) {
                                if (response.getClass() == JsonData.class) {
                                    JsonData result = (JsonData) response;
                                    if (pageindex == 1) {
                                        couponListsuse.clear();
                                    }
                                    if (!CheckUtil.isNullOrEmpty(result.getResult().getCouponList())){
                                        couponListsuse.addAll(result.getResult().getCouponList());
                                        coupon = true;
                                    }else if (couponListsuse.size() == 0){//优惠券列表为空
                                        coupon = false;
                                    }
                                    if (!CheckUtil.isNullOrEmpty(result.getResult().getTotalPage())){//优惠券总页数
                                        totalpageuse = result.getResult().getTotalPage();
                                    }
                                    // Second request of the type 1 pair; only its callback merges
                                    // the lists and ends the refresh.
                                    getTimeoutcoupon();
                                } else if (response.getClass() == StringResult.class) {
                                    ll_linerlayout_error.setVisibility(View.VISIBLE);

                                    StringResult result = (StringResult) response;
                                    showShortToast(result.getMessage());
                                    if (result.getStatus() == -10) {
                                        openActivity(LoginActivity.class);
                                    }
                                    list_coupon.onRefreshComplete();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Second request of the type 2 pair (list type 3 with money): fills couponListno, merges both
     * lists into couponLists and restores the stored selection.
     */
    private void getCannotusecoupon() {
        OkHttpUtils.get()
                .url("http://api.example/Student/ReaderCouponList")
                .addParams("rdrid", "" + LoginData.getReaderid(this))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("type", "3")
                .addParams("money", "" + totalMoney)
                .addParams("pageindex", "" + pageindex)
                .addParams("pagesize", "" + pagesize)
                .tag("ReaderCouponList2")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                        list_coupon.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            if (response.getClass() == JsonData.class) {
                                JsonData result = (JsonData) response;
                                if (pageindex == 1) {
                                    couponListno.clear();
                                }
                                if (!CheckUtil.isNullOrEmpty(result.getResult().getCouponList())){
                                    couponListno.addAll(result.getResult().getCouponList());
                                    couponout = true;
                                }else if (couponListno.size() == 0){//优惠券列表为空
                                    couponout = false;
                                }
                                // The error view is hidden if either list holds rows; e.g. an
                                // empty first list and 3 rows in the second still shows those 3.
                                if (coupon || couponout){
                                    ll_linerlayout_error.setVisibility(View.GONE);
                                }else {
                                    ll_linerlayout_error.setVisibility(View.VISIBLE);
                                }
                                if (!CheckUtil.isNullOrEmpty(result.getResult().getTotalPage())){//优惠券总页数
                                    totalpageno = result.getResult().getTotalPage();
                                }
                                // Merge puts couponListsuse first; with 4 rows there and 2 in
                                // couponListno, couponLists has 6 rows, indexes 4 and 5 coming
                                // from the second.
                                couponLists.clear();
                                couponLists.addAll(couponListsuse);
                                couponLists.addAll(couponListno);
                                // Rereads the index saved by checkCoupon so the adapter marks that
                                // row again; it is a position in couponLists, not a coupon id.
                                couponitem = LoginData.getCouponItem(getApplicationContext());
                                couponListViewAdapter.setBtnPosition(couponitem);
                                couponListViewAdapter.notifyDataSetChanged();
                                list_coupon.onRefreshComplete();
                            } else if (response.getClass() == StringResult.class) {
                                ll_linerlayout_error.setVisibility(View.VISIBLE);

                                StringResult result = (StringResult) response;
                                showShortToast(result.getMessage());
                                if (result.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                                list_coupon.onRefreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Second request of the type 1 pair (list type -1, no money); merges the lists like
     * getCannotusecoupon but leaves the adapter's button position unchanged.
     */
    private void getTimeoutcoupon() {
        OkHttpUtils.get()
                .url("http://api.example/Student/ReaderCouponList")
                .addParams("rdrid", "" + LoginData.getReaderid(this))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("type", "-1")
                .addParams("pageindex", "" + pageindex)
                .addParams("pagesize", "" + pagesize)
                .tag("ReaderCouponList-1")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                        list_coupon.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            if (response.getClass() == JsonData.class) {
                                JsonData result = (JsonData) response;
                                if (pageindex == 1) {
                                    couponListno.clear();
                                }
                                if (!CheckUtil.isNullOrEmpty(result.getResult().getCouponList())){
                                    couponListno.addAll(result.getResult().getCouponList());
                                    couponout = true;
                                }else if (couponListno.size() == 0){//优惠券列表为空
                                    couponout = false;
                                }
                                if (coupon || couponout){
                                    ll_linerlayout_error.setVisibility(View.GONE);
                                }else {
                                    ll_linerlayout_error.setVisibility(View.VISIBLE);
                                }
                                if (!CheckUtil.isNullOrEmpty(result.getResult().getTotalPage())){//优惠券总页数
                                    totalpageno = result.getResult().getTotalPage();
                                }
                                couponLists.clear();
                                couponLists.addAll(couponListsuse);
                                couponLists.addAll(couponListno);
                                couponListViewAdapter.notifyDataSetChanged();
                                list_coupon.onRefreshComplete();
                            } else if (response.getClass() == StringResult.class) {
                                ll_linerlayout_error.setVisibility(View.VISIBLE);

                                StringResult result = (StringResult) response;
                                showShortToast(result.getMessage());
                                if (result.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                                list_coupon.onRefreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Hands the coupon at position back to the caller: couponid as a string and couponsum as its
     * discount money, with result code DataConstants.TOCOUPON, then closes the screen. The index
     * is also stored in LoginData so the next type 2 load can show it as picked.
     */
    private void checkCoupon(int position) {
        Intent intent = new Intent();
        intent.putExtra("couponid","" + couponLists.get(position).getCouponID());
        intent.putExtra("couponsum",couponLists.get(position).getDiscountMoney());
        couponListViewAdapter.setBtnPosition(couponitem);
        LoginData.setCouponItem(getApplicationContext(),couponitem);
        couponListViewAdapter.notifyDataSetChanged();
        setResult(DataConstants.TOCOUPON, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all four request tags so no callback touches the views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag("ReaderCouponList");
        OkHttpUtils.getInstance().cancelTag("ReaderCouponList2");
        OkHttpUtils.getInstance().cancelTag("ReaderCouponList1");
        OkHttpUtils.getInstance().cancelTag("ReaderCouponList-1");
    }

    /*************优惠券列表下拉刷新开始**************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉刷新业务
        ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
        startLabels.setRefreshingLabel("正在加载");// 正在加载
        startLabels.setReleaseLabel("松开后刷新");// 释放时标签
        startLabels.setPullLabel("下拉可以刷新");// 刚下拉时，显示的提示 没下拉到位
        // Going back to page 1 makes each callback clear its list before adding, so a pull-down
        // replaces the rows instead of appending.
        pageindex = 1;
        initData();
    }

    /**
     * 上拉加载onPullupToRefresh
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 加载更多业务
        // 底部加载更多提示
        ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel("正在加载");// 正在加载
        endLabels.setReleaseLabel("松开后加载");// 释放时标签
        endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示 没上拉到位
        // One counter pages both lists together; the same pageindex goes to both requests of the
        // pair.
        pageindex++;
        // The last page is the larger of the two counts; e.g. totalpageuse 2 and totalpageno 3
        // gives 3, so reaching page 4 switches the label. initData is still called for that page.
        if (pageindex > (totalpageuse > totalpageno?totalpageuse:totalpageno)){
            endLabels.setRefreshingLabel("没有数据了");
        }
        initData();
    }
    /*************优惠券列表下拉刷新结束**************/

}
