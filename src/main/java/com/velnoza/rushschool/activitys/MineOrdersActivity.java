/*
 * Shows, ten at a time, the orders that the order service returns for the reader id and key stored
 * in LoginData, in a pull-to-refresh list. getDataFromNet does all of the loading. A pull-down,
 * the delete confirmation and a local "taskdetail" broadcast each reset pageIndex to 1, so the
 * reply replaces totalOrders, while a pull-up advances pageIndex and appends the reply. The
 * adapter is bound to totalOrders, and each clear and append of that list is followed by
 * notifyDataSetChanged. A tap opens the details of an order that is not cancelled. A long press on
 * a cancelled order, or one with status 5, stores deleteOrderNo and asks for confirmation, and
 * confirming runs deleteCancleOrFinishOrder.
 */
package com.velnoza.rushschool.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.GoingMessionListAdapter;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.bean.orderlist;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.PopUtils;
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
 *  我的订单
 */
public class MineOrdersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Made visible when page 1 comes back empty, when a reply has no order list, or when a
     * StringResult reply arrives.
     */
    private LinearLayout ll_tip_error;
    private PullToRefreshListView plv_receive_order;
    /**
     * The list shared with inOrderAdapter; it holds every page loaded since the last reset to page
     * 1, in the order the pages arrived.
     */
    private List<orderlist> totalOrders = new ArrayList<>();
    private GoingMessionListAdapter inOrderAdapter;
    /**
     * Comes from the "type" extra, or -1 if the extra is absent; it is sent unchanged as the
     * server's type parameter, and 0 switches the title.
     */
    private int type;
    /**
     * Read from the server reply only when page 1 is loaded.
     */
    private int inOrderCount, inOrderPageSize;
    private PopUtils popUtils;
    /**
     * Set by a long press just before the confirmation popup opens, and read when the user
     * confirms.
     */
    private String deleteOrderNo;
    private PopupWindow missionPopup;
    private MyReceiver myReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private String key;
    /**
     * The page number sent to the server, starting at 1; a pull-up raises it before loading, and a
     * failed load lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Recomputed on each tap from the tapped order's reader id, then passed to the details screen.
     */
    private boolean ismeorder = false;  //订单是否是自己的订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_receive_order);
        ScreenUtil.setImmerseLayout(findViewById(R.id.rl_receive_order), getBaseContext());
        // Registered here and unregistered in onDestroy, so reload broadcasts are handled for the
        // whole life of this screen.
        loadBroadcastReciver();
        receiveData();
        initView();
        // init must follow initView because it binds the adapter to the list found there, and
        // initData must follow init because a reply writes through that adapter.
        init();
        initData();
        setOnclick();
    }

    //动态注册广播
    private void loadBroadcastReciver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.taskdetail");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(myReceiver, filter);
    }

    private void receiveData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
    }

    private void initView() {
        plv_receive_order = (PullToRefreshListView) findViewById(R.id.plv_receive_orders);
        ll_tip_error = (LinearLayout) findViewById(R.id.ll_tip_error);
    }

    private void init() {
        setActivityTitle(getString(R.string.user_order));
        // A type of 0 replaces the default title with the posted-orders title.
        if (type == 0) {
            setActivityTitle(getString(R.string.user_post_order));
        }
        // The adapter reads totalOrders directly, so later changes to that list only appear after
        // notifyDataSetChanged.
        inOrderAdapter = new GoingMessionListAdapter(totalOrders, this, 0);
        plv_receive_order.setAdapter(inOrderAdapter);
        initPopupWindow();
    }

    //初始化PopupWindow
    private void initPopupWindow() {
        popUtils = new PopUtils();
        // One popup instance is reused for every delete prompt; PopUtils fills its content each
        // time a prompt is shown.
        missionPopup = new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popUtils.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
                // Confirming starts the delete request and, without waiting for it, reloads the
                // list from page 1.
                deleteCancleOrFinishOrder();
                missionPopup.dismiss();
                pageIndex = 1;
                getDataFromNet();
            }
        });
    }

    //对于已取消和已结单的单子进行删除
    private void deleteCancleOrFinishOrder() {
        // The key is read again for each delete and kept in the key field.
        key = LoginData.getKey(this);
        OkHttpUtils
                .post()
                .url("http://api.example/Order/DeleteOrder")
                .addParams("orderno", deleteOrderNo)
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", key)
                .build()
                .execute(new UserCallback() {
                    // A failed delete request is ignored, so the list keeps its current rows.
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            // Only a result whose content is exactly "success" triggers a reload;
                            // any other content leaves the list as it is.
                            if (dataResult.getContent().equals("success")) {
                                getDataFromNet();
                            }
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            // After the message is shown, a status of -10 also opens the login
                            // screen.
                            if (sendResult.getStatus() == -10)
                                openActivity(LoginActivity.class);
                        }
                    }
                });
    }

    private void initData() {
        getDataFromNet();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromNet() {
        OkHttpUtils
                .post()
                .url("http://api.example/Order/GetMyOrder")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("type", String.valueOf(type))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("pageindex", String.valueOf(pageIndex))
                .addParams("pagesize", String.valueOf(10))
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Undoes the page advance made by a pull-up so that the same page is
                        // requested next time; page 1 is never lowered. For example, a failed
                        // request for page 3 sets pageIndex back to 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // The refresh indicator is stopped on every path, error or not, so the
                        // list can be pulled again.
                        plv_receive_order.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            List<orderlist> orderlist = dataResult.getOrderlist();
                            if (orderlist != null) {
                                // Page 1 starts a new list: the old rows are dropped and the
                                // totals are read, while later pages only append. For example,
                                // with 10 rows per page, loading pages 1 and 2 leaves 20 rows.
                                if (pageIndex == 1) {
                                    // Only page 1 decides the empty-list tip; an empty later page
                                    // keeps the current rows and the current tip.
                                    if (orderlist.size() == 0) {
                                        ll_tip_error.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_tip_error.setVisibility(View.GONE);
                                    }
                                    totalOrders.clear();
                                    inOrderCount = dataResult.getMyTotalCount();
                                    inOrderPageSize = dataResult.getPageSize();
                                }
                                totalOrders.addAll(orderlist);
                                inOrderAdapter.notifyDataSetChanged();
                                plv_receive_order.onRefreshComplete();
                            } else {
                                // A reply without an order list shows the tip but keeps any rows
                                // that are already loaded.
                                ll_tip_error.setVisibility(View.VISIBLE);
                                plv_receive_order.onRefreshComplete();
                            }
                        } else if (response.getClass() == StringResult.class) {
                            // A StringResult reply shows the tip and toasts its message, and a
                            // status of -10 also opens the login screen.
                            ll_tip_error.setVisibility(View.VISIBLE);
                            plv_receive_order.onRefreshComplete();
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

    private void setOnclick() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        //短按事件 跳转到任务详情页面
        final ListView lv_mession_list = plv_receive_order.getRefreshableView();
        lv_mession_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断该条订单是否是自己的订单
                if (totalOrders.get(position - 1).getRdrID() == LoginData.getReaderid(getApplicationContext())) {
                    ismeorder = true;
                } else {
                    ismeorder = false;
                }
                // A short tap on a cancelled order opens nothing.
                if (!totalOrders.get(position - 1).isIsCancel()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderno", totalOrders.get(position - 1).getOrderNo());
                    bundle.putBoolean("ismeorder", ismeorder);
                    openActivity(TaskDetailsActivity.class, bundle);
                }
            }
        });

        //长按事件，对于已结单和已取消订单可以进行删除
        lv_mession_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cancelled orders, or orders with status 5, can be deleted; for any other
                // row false is returned, so the long press is not consumed.
                if (totalOrders.get(position - 1).isIsCancel() || totalOrders.get(position - 1).getOrderStatus() == 5) {
                    deleteOrderNo = totalOrders.get(position - 1).getOrderNo();
                    popUtils.showPopUpdate(missionPopup, "删除", "是否进行删除操作?", "确定", "取消", MineOrdersActivity.this);
                    // If the popup is already open, the press closes it instead; otherwise the
                    // popup is centred over the list and the window is dimmed to half alpha.
                    if (missionPopup.isShowing()) {
                        missionPopup.dismiss();
                    } else {
                        missionPopup.showAtLocation(lv_mession_list, Gravity.CENTER, 0, 0);
                        ScreenUtil.backgroundAlpha(0.5f, MineOrdersActivity.this);//0.0-1.0
                    }
                    // Returning true consumes the long press, so the short-tap handler does not
                    // also run.
                    return true;
                }
                return false;
            }
        });

        plv_receive_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                pageIndex = 1;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
                // The labels of the bottom loading layout are set on each pull-up, before the next
                // page is requested.
                endLabels.setRefreshingLabel("正在加载");// 刷新时
                endLabels.setReleaseLabel("松开后加载");// 上拉达到一定距离时，显示的提示
                endLabels.setPullLabel("上拉可以加载");// 刚上拉时，显示的提示
                endLabels.setLoadingDrawable(getResources().getDrawable(R.mipmap.arrow));
                // The page is advanced first so that getDataFromNet requests the next page; the
                // error path steps it back.
                pageIndex++;
                getDataFromNet();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Any local broadcast with the task-detail action, such as the one sent after a payment
     * succeeds, reloads the list from page 1.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            getDataFromNet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the broadcast manager no longer holds this
        // receiver after the activity is destroyed.
        localBroadcastManager.unregisterReceiver(myReceiver);
    }
}
