/*
 * Shows the signed-in reader's message list in a pull-to-refresh list. The list comes from the
 * ReaderMsgList service and is displayed through MessageAdapter, which is given the activity's
 * newsLists. Each load that returns messages also calls ReadMsg to mark them read, except the load
 * that follows a deletion. The title-bar button opens a confirmation popup whose confirm action
 * sends every listed message ID to DelReaderMsg and, on success, empties the list and reloads it.
 * An error layout appears when a load fails, when the service answers with a StringResult, or when
 * nothing is listed after an empty reply; a status of -10 opens LoginActivity.
 */
package com.velnoza.rushschool.activitys;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.MessageAdapter;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.NewsList;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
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

public class MessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener {
    private PullToRefreshListView listview_message;
    private MessageAdapter messageAdapter;
    /**
     * Given to MessageAdapter at construction and never reassigned; it is only changed in place
     * with clear and addAll, each time followed by notifyDataSetChanged.
     */
    private List<NewsList> newsLists = new ArrayList<>();

    /**
     * Stays 1 in this activity, so each non-empty reply replaces the rows instead of appending to
     * them.
     */
    private int pageindex = 1;
    /**
     * Sent as pagesize on every list request.
     */
    private int pagesize = 10;

    private ImageView tv_back;
    private LinearLayout ll_linerlayout_error;
    private TextView tv_title_ensure;
    private PopUtils popUtils;

    private PopupWindow popupWindow;
    /**
     * Reused buffer for the comma-separated ID string built in DelMsg; it is emptied at the start
     * of each call.
     */
    private StringBuffer msgIds = new StringBuffer();
    /**
     * Set true just before the reload that follows a successful delete, so that reload skips
     * ReadMsg; the next JsonData list reply sets it back to false.
     */
    private boolean isdel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_message), getBaseContext());
        setActivityTitle(getStr(R.string.message_center));
        // initView must run before initPopupWinidow and initData, because their callbacks use the
        // title button, list view, adapter and error layout it assigns.
        initView();
        initPopupWinidow();
        initData();
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        ll_linerlayout_error = (LinearLayout) findViewById(R.id.ll_linerlayout_error);
        tv_title_ensure = (TextView) findViewById(R.id.tv_title_ensure);
        // The title bar's confirm text becomes a clear-all button that opens the delete popup.
        tv_title_ensure.setVisibility(View.VISIBLE);
        tv_title_ensure.setText(getStr(R.string.clear_all));
        tv_title_ensure.setOnClickListener(this);

        listview_message = (PullToRefreshListView) findViewById(R.id.listview_message);

        messageAdapter = new MessageAdapter(newsLists, this);
        listview_message.setOnRefreshListener(this);
        listview_message.setAdapter(messageAdapter);
        //刷新设置
        ILoadingLayout iLoadingLayout = listview_message.getLoadingLayoutProxy(true, false);
        // The proxy was taken for the pull-from-start header only (true, false), so these labels
        // apply to pull-down refresh.
        iLoadingLayout.setRefreshingLabel("正在加载");// 刷新时
        iLoadingLayout.setReleaseLabel("松开后刷新");// 下来达到一定距离时，显示的提示
        iLoadingLayout.setPullLabel("下拉可以刷新");// 刚下来时，显示的提示
    }

    private void initPopupWinidow() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup content is built once with the delete title, explanation and confirm/cancel
        // labels, and is reused every time the title button opens it.
        popUtils.showPopUpdate(popupWindow, getStr(R.string.delete_message),
                getStr(R.string.delete_message_introduce), getStr(R.string.confirm), getStr(R.string.cancel), this);

        popUtils.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
                // The confirm handler toggles the popup the same way the title button does, so a
                // confirm while it is showing closes it, and DelMsg then runs whichever branch was
                // taken.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(tv_title_ensure, Gravity.CENTER, 0, 0);
                    ScreenUtil.backgroundAlpha(0.5f, MessageActivity.this);
                }
                DelMsg();
            }
        });
    }

    private void initData() {
        // Always asks for the first page; the tag lets onDestroy cancel this request.
        OkHttpUtils
                .get()
                .url("https://service.example/Student/ReaderMsgList")
                .addParams("untid", LoginData.getUnvID(MessageActivity.this) + "")
                .addParams("rdrid", LoginData.getReaderid(MessageActivity.this) + "")
                .addParams("rdrkey", LoginData.getKey(MessageActivity.this))
                .addParams("pageindex", "1")
                .addParams("pagesize", pagesize + "")
                .tag("ReaderMsgList")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure shows the error layout but leaves any listed messages
                        // in place, and ends the refresh spinner.
                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                        listview_message.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(Object o) {
                        // A null response is ignored.
                        if (o != null) {
                            if (o.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) o;
                                // Only a non-empty list updates the rows. An empty reply shows the
                                // error layout only when nothing is listed, for example right
                                // after DelMsg cleared the rows.
                                if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getNewsList())) {
                                    //刷新
                                    if (pageindex == 1) {
                                        newsLists.clear();
                                    }
                                    newsLists.addAll(jsonData.getResult().getNewsList());
                                    messageAdapter.notifyDataSetChanged();

                                    //标记已读
                                    if (!isdel) {
                                        // Marks messages read on the server after each normal
                                        // load; skipped for the reload that DelMsg triggers, while
                                        // isdel is true.
                                        ReadMsg();
                                    }
                                    ll_linerlayout_error.setVisibility(View.GONE);

                                } else {
                                    if (newsLists.size() == 0) {
                                        messageAdapter.notifyDataSetChanged();
                                        ll_linerlayout_error.setVisibility(View.VISIBLE);
                                    }
                                }
                                isdel = false;//只有删除后的那次刷新不标记已读（列表为空时也复位）
                                listview_message.onRefreshComplete();
                            } else if (o.getClass() == StringResult.class) {
                                ll_linerlayout_error.setVisibility(View.VISIBLE);
                                StringResult stringResult = (StringResult) o;
                                Toast.makeText(getApplicationContext(), stringResult.getMessage(), Toast.LENGTH_SHORT).show();
                                // Status -10 opens LoginActivity after the toast with the server's
                                // message; ReadMsg and DelMsg handle it the same way.
                                if (stringResult.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                                listview_message.onRefreshComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Tells the server the reader's messages are read, sending only the reader credentials and no
     * message IDs. Failures are silent, and the toast appears only when the result content is
     * exactly success.
     */
    private void ReadMsg() {
        OkHttpUtils
                .get()
                .url("https://service.example/Student/ReadMsg")
                .addParams("untid", LoginData.getUnvID(MessageActivity.this) + "")
                .addParams("rdrid", LoginData.getReaderid(MessageActivity.this) + "")
                .addParams("rdrkey", LoginData.getKey(MessageActivity.this))
                .tag("ReadMsg")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object o) {
                        if (o != null) {
                            if (o.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) o;
                                if (jsonData.getResult().getContent().equals("success")) {
                                    showShortToast(getStr(R.string.message_haveread));
                                }
                            } else if (o.getClass() == StringResult.class) {
                                StringResult stringResult = (StringResult) o;
                                showShortToast(stringResult.getMessage());
                                if (stringResult.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The labels are set again on every pull, then the same first-page request used at start
        // is sent.
        ILoadingLayout iLoadingLayout = refreshView.getLoadingLayoutProxy(true, false);
        iLoadingLayout.setRefreshingLabel("正在加载");// 刷新时
        iLoadingLayout.setReleaseLabel("松开后刷新");// 下来达到一定距离时，显示的提示
        iLoadingLayout.setPullLabel("下拉可以刷新");// 刚下来时，显示的提示
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_title_ensure:
                // Opening the popup dims the activity background to half opacity.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(tv_title_ensure, Gravity.CENTER, 0, 0);
                    ScreenUtil.backgroundAlpha(0.5f, MessageActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests by the tags given to the list, delete and read calls.
        OkHttpUtils.getInstance().cancelTag("ReaderMsgList");
        OkHttpUtils.getInstance().cancelTag("DelReaderMsg");
        OkHttpUtils.getInstance().cancelTag("ReadMsg");
    }

    /**
     * Collects every message currently listed, not a selection. For example, IDs 4, 7 and 9 become
     * 4,7,9, a single ID is sent alone, and an empty list sends an empty string. The string is
     * posted to DelReaderMsg with the reader ID and key.
     */
    public void DelMsg() {
        msgIds.delete(0, msgIds.length());
        for (int i = 0; i < newsLists.size(); i++) {
            if (i < newsLists.size() - 1) {
                msgIds.append(newsLists.get(i).getID() + ",");
            } else {
                msgIds.append(newsLists.get(i).getID() + "");
            }
        }

        OkHttpUtils
                .post()
                .url("https://service.example/Student/DelReaderMsg")
                .addParams("msgIds", msgIds.toString())
                .addParams("rdrid", LoginData.getReaderid(MessageActivity.this) + "")
                .addParams("rdrkey", LoginData.getKey(MessageActivity.this))
                .tag("DelReaderMsg")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object o) {
                        if (o != null) {
                            if (o.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) o;
                                // Status 1 means success. The rows are cleared first, so if the
                                // reload returns nothing the error layout appears, and isdel keeps
                                // that reload from calling ReadMsg.
                                if (jsonData.getStatus() == 1) {
                                    showShortToast("消息已删除");
                                    newsLists.clear();
                                    messageAdapter.notifyDataSetChanged();
                                    isdel = true;
                                    initData();
                                } else {
                                    // Any other status only shows the server's message; the list
                                    // is left unchanged.
                                    showShortToast(jsonData.getMessage());
                                }
                            } else if (o.getClass() == StringResult.class) {
                                StringResult stringResult = (StringResult) o;
                                showShortToast(stringResult.getMessage());
                                if (stringResult.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }
}
