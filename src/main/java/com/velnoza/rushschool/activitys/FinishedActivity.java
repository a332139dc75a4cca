/*
 * Shows the summary of a finished order. It displays the other party's name, avatar, sex and trade
 * count, the amount paid with any extra charges, and two tag clouds of the impressions each side
 * left. onCreate reads the order number, binds the views and prepares the shared margin params.
 * Then initData sends two local broadcasts and posts the order-evaluation request, whose callback
 * fills the views through setDataToUI. The title's right-hand button opens a complaint page in
 * WebViewActivity for this order, and the back icon closes the screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.velnoza.rushschool.widget.XCFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

public class FinishedActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_name, tv_finish_transaction, tv_complaint, tv_money, tv_introduce;
    private SimpleDraweeView sdw_icon;
    private ImageView iv_sex;
    private XCFlowLayout flow_to_mine_impression, flow_to_others_impression;
    private ViewGroup.MarginLayoutParams toMineLp;
    private LocalBroadcastManager localBroadcastManager, localBroadcastManagerReceive;
    private String orderno;
    /**
     * Pieces of the order's TagStr split on commas. It stays empty when TagStr is empty, and its
     * length feeds the extra-charge figure.
     */
    private String[] tags = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished);
        ScreenUtil.setImmerseLayout(findViewById(R.id.rl_finish_title),getBaseContext());
        // getInstance returns one shared manager per process, so both fields refer to the same
        // LocalBroadcastManager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManagerReceive = LocalBroadcastManager.getInstance(getApplicationContext());
        receiveData();
        initView();
        // init must run before initData so that toMineLp exists when the response adds tag views.
        init();
        initData();
        setOnclick();
    }

    private void receiveData() {
        orderno = getIntent().getStringExtra("orderno");
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_back);
        tv_complaint = (TextView) findViewById(R.id.tv_title_ensure);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        sdw_icon = (SimpleDraweeView) findViewById(R.id.sdw_finish_icon);
        iv_sex = (ImageView) findViewById(R.id.iv_finish_sex);
        tv_name = (TextView) findViewById(R.id.tv_finish_name);
        tv_finish_transaction = (TextView) findViewById(R.id.tv_finish_transaction);
        tv_money = (TextView) findViewById(R.id.tv_pay_money);
        flow_to_mine_impression = (XCFlowLayout) findViewById(R.id.flow_to_mine_impression);
        flow_to_others_impression = (XCFlowLayout) findViewById(R.id.flow_to_others_impression);
    }

    private void init() {
        tv_title.setText(getStr(R.string.has_finished));
        tv_complaint.setVisibility(View.VISIBLE);
        tv_complaint.setText(getStr(R.string.complaint));
        initXCflow();
    }

    private void initXCflow() {
        // Margin params shared by every tag view in both clouds. The values of 5 are raw pixels,
        // not dp.
        toMineLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toMineLp.leftMargin = 5;
        toMineLp.rightMargin = 5;
        toMineLp.topMargin = 5;
        toMineLp.bottomMargin = 5;
    }

    /**
     * Adds one tag to the cloud of this user's impressions of the other party. The parent is
     * passed only for inflation params, and the view is then added with the given margins.
     */
    private void addOtherView(String mTvName, ViewGroup.MarginLayoutParams toOtherLp) {
        TextView tv = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.layout_complete_flow_text,
                        flow_to_others_impression, false);
        tv.setText(mTvName);
        flow_to_others_impression.addView(tv, toOtherLp);
    }

    /**
     * 为个人印象创建标签
     *
     * @param mTvName
     */
    private void addTextView(String mTvName, ViewGroup.MarginLayoutParams toMineLp) {
        TextView tv_flow = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.layout_complete_flow_text,
                        flow_to_mine_impression, false);
        tv_flow.setText(mTvName);
        flow_to_mine_impression.addView(tv_flow, toMineLp);
    }

    private void initData() {
        // Both broadcasts go out before the order data is fetched, so registered receivers are
        // notified whatever the request returns.
        sendBroadcast();
        sendBroadcastReceive();
       //从网上获取该交易的信息
        getDataFromNet();
    }
    private void getDataFromNet() {
        // orderno comes from the intent extras. The reply is either JsonData with the order data
        // or StringResult with a message.
        OkHttpUtils
                .post()
                .url("https://api.example/order/GetOrderEvaluate")
                .addParams("rdrid",String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey",LoginData.getKey(this))
                .addParams("orderno",orderno)
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response.getClass()== JsonData.class){
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            setDataToUI(dataResult);
                        }else if(response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(),sendResult.getMessage(),Toast.LENGTH_SHORT).show();
                            // Status -10 opens the login screen, and this screen is left open.
                            if (sendResult.getStatus() == -10) {//需要重新登录
                                openActivity(LoginActivity.class);
                            }
                        }

                    }
                });
    }

    private void setDataToUI(DataResult dataResult) {
        tv_name.setText(dataResult.getRealName());
        // The avatar is set only for a non-empty URL; otherwise the view keeps its layout default.
        if (dataResult.getPhotoImg()!=null&&dataResult.getPhotoImg().length()>0){
            Uri uri = Uri.parse(dataResult.getPhotoImg());
            sdw_icon.setImageURI(uri);
        }
        // Sex values other than 0 and 1 leave the icon unchanged.
        if (dataResult.getSex()==0){//男性
            iv_sex.setImageResource(R.mipmap.ico_male);
        }else if (dataResult.getSex()==1){//女性
            iv_sex.setImageResource(R.mipmap.ico_female);
        }
        if (!CheckUtil.isNullOrEmpty(dataResult.getOrderInfo().getTagStr())){
            //如果tags不为空，则解析tags
            String regex=",";
            tags = dataResult.getOrderInfo().getTagStr().split(regex);
        }
        // The trade count adds orders received and orders created; for example, 3 + 2 shows 交易5次.
        int tradeNum = dataResult.getReciveOrderCount()+dataResult.getCreateOrderCount();
        tv_finish_transaction.setText("交易"+tradeNum+"次");
        // The amount shown is price plus service fee; for example, 5.0 + 1.0 shows 6.0.
        tv_money.setText((dataResult.getOrderInfo().getPrice()+dataResult.getOrderInfo().getServiceFee())+"");
        // Chooses the extra-charge line. Order type 4, or an empty TagStr with zero price, hides
        // it. When both are present it shows tags.length plus price, so TagStr "a,b" with price
        // 2.0 shows 4.0. With only TagStr it shows tags.length, and with only a nonzero price it
        // shows the price. Branch order matters: the fourth case is reached only with price 0, and
        // the fifth only with an empty TagStr.
        if (dataResult.getOrderInfo().getOrderType()==4) {
            tv_introduce.setVisibility(View.GONE);
        }else if (CheckUtil.isNullOrEmpty(dataResult.getOrderInfo().getTagStr()) && dataResult.getOrderInfo().getPrice()==0.0){
            tv_introduce.setVisibility(View.GONE);
        }else if (!CheckUtil.isNullOrEmpty(dataResult.getOrderInfo().getTagStr()) && dataResult.getOrderInfo().getPrice()!=0.0){
            tv_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText("（含代购商品,"+dataResult.getOrderInfo().getTagStr()+"加价"+(tags.length + dataResult.getOrderInfo().getPrice()) +"元）");
        }else if (!CheckUtil.isNullOrEmpty(dataResult.getOrderInfo().getTagStr())) {
            tv_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText("（含"+dataResult.getOrderInfo().getTagStr() + "加价" + tags.length + "元）");
        }else if (dataResult.getOrderInfo().getPrice()!=0.0) {
            tv_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText("（含代购商品加价" + dataResult.getOrderInfo().getPrice() + "元）");
        }
        // split drops trailing empty pieces but keeps inner ones; for example, "a,,b" gives ["a",
        // "", "b"]. That is why empty entries are skipped before views are added.
        if (!CheckUtil.isNullOrEmpty(dataResult.getOtherEvaluate())) {
            String[] otherImpressionOfMe = dataResult.getOtherEvaluate().getAppraiserContent().split(",");
            for (int i = 0; i < otherImpressionOfMe.length; i++) {
                if (!TextUtils.isEmpty(otherImpressionOfMe[i])) {
                    addTextView(otherImpressionOfMe[i], toMineLp);
                }
            }
        }

        // This cloud also uses toMineLp, so both clouds share the same margins.
        if (!CheckUtil.isNullOrEmpty(dataResult.getMyEvaluate())) {
            String [] myImpressionOfOther = dataResult.getMyEvaluate().getAppraiserContent().split(",");
            for (int i = 0; i < myImpressionOfOther.length; i++) {
                if (!TextUtils.isEmpty(myImpressionOfOther[i])) {
                    addOtherView(myImpressionOfOther[i], toMineLp);
                }
            }
        }
    }

    private void setOnclick() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_complaint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the complaint button get this listener. Any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_title_ensure:
                Bundle bundleComplain = new Bundle();
                bundleComplain.putString("title", getStr(R.string.complain));
                // The complaint URL carries the order number, reader id and key as query
                // parameters appended directly to the string.
                bundleComplain.putString("url", "https://api.example/ShowView/SubComplain" + "?orderno=" + orderno + "&rdrid=" + LoginData.getReaderid(this) + "&rdrkey=" + LoginData.getKey(this));
                openActivity(WebViewActivity.class, bundleComplain);
                break;
        }
    }

    public void sendBroadcast() {
        // The action strings must match what the receivers register for, and no extras are
        // attached to either intent.
        Intent intentTaskDetail = new Intent("com.velnoza.rushschool.taskdetail");
        localBroadcastManager.sendBroadcast(intentTaskDetail); // 发送本地广播
    }

    public void sendBroadcastReceive() {
        Intent intentEvaluate = new Intent("com.velnoza.rushschool.evaluate");
        localBroadcastManagerReceive.sendBroadcast(intentEvaluate); // 发送本地广播
    }
}
