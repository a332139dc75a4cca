/*
 * Shows a pull-to-refresh list of strings with a back button that closes the page. initView binds
 * the adapter to the shared listuri list, and initData refills that same list, notifies the
 * adapter and ends the refresh animation. Both pull directions set their indicator labels and then
 * call initData, so either gesture resets the list to the same four entries rather than adding to
 * it. initView must run before initData, because initData uses the adapter and list view that
 * initView creates.
 */
package com.velnoza.rushschool.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.ActiveListViewAdapter;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:活动页面
 */
public class ActiveActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private ImageView tv_back;
    private PullToRefreshListView listview_active;
    private ActiveListViewAdapter activeListViewAdapter;
    /**
     * Owned by the activity and handed to the adapter by reference, so edits made here show up
     * after notifyDataSetChanged.
     */
    private List<String> listuri = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_active), getBaseContext());
        setActivityTitle(getStr(R.string.active_center));
        initView();
        initData();
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        listview_active = (PullToRefreshListView) findViewById(R.id.listview_active);
        activeListViewAdapter = new ActiveListViewAdapter(listuri, this);
        listview_active.setOnRefreshListener(this);
        listview_active.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        listview_active.setAdapter(activeListViewAdapter);
        // Arguments (false, true) select only the bottom, pull-up indicator, so these labels leave
        // the top indicator untouched.
        ILoadingLayout end = listview_active.getLoadingLayoutProxy(
                false, true);
        end.setRefreshingLabel("正在加载");
        end.setReleaseLabel("松开后加载");
        end.setPullLabel("上拉可以加载");
    }

    private void initData() {
        // Clearing first keeps the count at four on every refresh instead of growing by four with
        // each pull.
        listuri.clear();
        listuri.add("测试数据");
        listuri.add("测试数据");
        listuri.add("测试数据");
        listuri.add("测试数据");
        activeListViewAdapter.notifyDataSetChanged();
        // Also runs on first load, when no refresh is in progress; after a pull it stops the
        // indicator.
        listview_active.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Labels for the top indicator are set on each pull-down rather than once in initView.
        ILoadingLayout start = refreshView.getLoadingLayoutProxy(
                true, false);
        start.setRefreshingLabel("正在加载");
        start.setReleaseLabel("松开后刷新");
        start.setPullLabel("下拉可以刷新");
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        ILoadingLayout end = refreshView.getLoadingLayoutProxy(
                false, true);
        end.setRefreshingLabel("正在加载");
        end.setReleaseLabel("松开后加载");
        end.setPullLabel("上拉可以加载");
        initData();
    }

}
