/*
 * Shows a paged list of account detail records from a remote endpoint, filtered by a type taken
 * from the fragment arguments. initData sends the request for the current pageindex. Its callback
 * clears detailLists when the page is 1 and otherwise appends, refreshes the adapter, updates
 * totalpage and shows or hides the error layout. Pulling down resets to page 1 and pulling up
 * moves to the next page. A local "paysuccess" broadcast also reloads from page 1. The receiver is
 * registered in onCreate, and onDestroy unregisters it and cancels any request tagged
 * "AccountInfo".
 */
package com.velnoza.rushschool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.adapter.QianBaoListViewAdapter;
import com.velnoza.rushschool.bean.DetailList;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class QianbaoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView listview_qianbao_fragment;

    private LinearLayout ll_linerlayout_error;
    private QianBaoListViewAdapter mineQianBaoListViewAdapter;
    /**
     * Holds records from every loaded page in order; only a page-1 response that contains data
     * clears it.
     */
    private List<DetailList> detailLists = new ArrayList<DetailList>();
    public static final String TYPE="TYPE";
    private LocalBroadcastManager localBroadcastManager;
    private MyReceiver myReceiver;
    /**
     * Passing type through the arguments Bundle lets it survive when the system re-creates the
     * fragment through the no-argument constructor.
     */
    public static QianbaoFragment newInstance(int type){
        QianbaoFragment mineQianBaoFragment = new QianbaoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        mineQianBaoFragment.setArguments(bundle);
        return mineQianBaoFragment;
    }

    /**
     * Falls back to 3 when there are no arguments or no TYPE key.
     */
    private int type = 3;//根据类型获取数据
    /**
     * Pages are 1-based; totalpage starts at 1 and changes only when a response carries a total
     * page count.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    private int totalpage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            type  = getArguments().getInt(TYPE,3);
        }
        // Registered in onCreate rather than onCreateView, so a broadcast can trigger a reload
        // while no list view exists yet.
        initlocalbroadcast();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_qianbao,container,false);

        initView(view,inflater);
        initData();
        return view;
    }

    /**
     * LocalBroadcastManager delivers only in-process broadcasts sent with the same manager, such
     * as the pay-success action filtered here.
     */
    private void initlocalbroadcast()
    {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.paysuccess");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(myReceiver, filter);
    }
    class MyReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Resetting to page 1 makes the response replace the list instead of appending to it.
            pageindex = 1;//从第一页重新加载，新的明细在最前
            initData();
        }
    }
    private void initView(View view, LayoutInflater inflater){
        ll_linerlayout_error = (LinearLayout) view.findViewById(R.id.ll_linerlayout_error);
        listview_qianbao_fragment = (PullToRefreshListView) view.findViewById(R.id.listview_qianbao_fragment);
        mineQianBaoListViewAdapter = new QianBaoListViewAdapter(detailLists, getActivity());
        listview_qianbao_fragment.setOnRefreshListener(this);
        listview_qianbao_fragment.setAdapter(mineQianBaoListViewAdapter);
        // The proxy for the pull-up footer is labelled here because onPullUpToRefresh sets it only
        // after a pull has started; onPullDownToRefresh sets the header labels.
        ILoadingLayout ilo = listview_qianbao_fragment.getLoadingLayoutProxy(false, true);
        ilo.setRefreshingLabel("正在加载");
        ilo.setReleaseLabel("松开后加载");
        ilo.setPullLabel("上拉可以加载");
        
    }

    /**
     * Sends reader id, key, type, page index and page size as query parameters. The tag lets
     * onDestroy cancel the request. The callback branches on the runtime class of the parsed
     * response.
     */
    private void initData(){
        OkHttpUtils
                .get()
                .url("https://api.example/Student/AccountInfo")
                .addParams("rdrid", LoginData.getReaderid(getContext())+"")
                .addParams("rdrkey",LoginData.getKey(getContext()))
                .addParams("type",type+"")
                .addParams("pageindex",pageindex+"")
                .addParams("pagesize",pagesize+"")
                .tag("AccountInfo")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure shows the error layout but leaves rows already loaded
                        // in place, and it ends the refresh animation.
                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                        listview_qianbao_fragment.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object response) {
                        if(response!=null){
                            // Exact class comparison, so only JsonData itself matches and not a
                            // subclass.
                            if(response.getClass()== JsonData.class){
                                JsonData jsonData =(JsonData) response;
                                if(!CheckUtil.isNullOrEmpty(jsonData.getResult().getDetailList())){
                                    // Page 1 replaces the list; later pages append. For example,
                                    // two pages of 10 give 20 rows, and a pull-down then brings it
                                    // back to 10.
                                    if(pageindex==1){
                                        detailLists.clear();
                                    }
                                    ll_linerlayout_error.setVisibility(View.GONE);
                                    detailLists.addAll(jsonData.getResult().getDetailList());
                                    mineQianBaoListViewAdapter.notifyDataSetChanged();
                                }

                                else {
                                    // An empty page shows the error layout only when no rows are
                                    // on screen, so running out of pages keeps the existing list.
                                    if(detailLists.size()==0){
                                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                                    }
                                }

                                // When the response has no total, the previous totalpage is kept.
                                if(!CheckUtil.isNullOrEmpty(jsonData.getResult().getTotalPage())){
                                    totalpage = jsonData.getResult().getTotalPage();
                                }

                               // onRefreshComplete runs on every handled path so the
                               // pull-to-refresh indicator stops.
                               listview_qianbao_fragment.onRefreshComplete();

                            }else if(response.getClass()==StringResult.class){
                                ll_linerlayout_error.setVisibility(View.VISIBLE);
                                StringResult stringResult = (StringResult) response;
                                Toast.makeText(getContext(),stringResult.getMessage(),Toast.LENGTH_SHORT).show();
                                // Status -10 opens LoginActivity after the message toast is shown.
                                if(stringResult.getStatus()==-10){
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                                listview_qianbao_fragment.onRefreshComplete();
                            }
                        }
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request here means its callback does not run against the fragment
        // after it is destroyed; unregistering matches the registration in onCreate.
        OkHttpUtils.getInstance().cancelTag("AccountInfo");
        localBroadcastManager.unregisterReceiver(myReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The true/false proxy is the header (pull-down) loader, not the footer one set in
        // initView.
        ILoadingLayout ilo = refreshView.getLoadingLayoutProxy(true, false);
        ilo.setRefreshingLabel("正在加载");
        ilo.setReleaseLabel("松开后刷新");
        ilo.setPullLabel("下拉可以刷新");
        pageindex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        ILoadingLayout ilo = refreshView.getLoadingLayoutProxy(false, true);
        ilo.setRefreshingLabel("正在加载");
        ilo.setReleaseLabel("松开后加载");
        ilo.setPullLabel("上拉可以加载");
        // The index goes up before the check. With totalpage 3 and pageindex 3, it becomes 4, the
        // label changes to "no more data" and the request is still sent for page 4.
        pageindex++;
        if(pageindex>totalpage){
            ilo.setRefreshingLabel("没有数据了");
        }
        initData();
    }
}
