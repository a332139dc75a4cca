/*
 * Shows the amount to pay and the wallet balance for one order, then charges it by wallet, Alipay
 * or WeChat according to the checked radio button. The order number and PayString come from the
 * launching intent. For wallet payment, confirm asks the server whether a pay password exists and
 * opens one of two popups; for third-party payment it goes straight to Dingdan. The password popup
 * checks the entry through ValidatePasswordandpay, which on success also calls Dingdan, and
 * Dingdan's reply opens the Alipay screen, sends a WeChat request or opens the success screen. A
 * local broadcast refreshes price and balance, and onDestroy cancels every tagged request.
 */
package com.velnoza.rushschool.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.BaseApplication;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.PayString;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.IpUtil;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.TenPayPayRequest;
import com.velnoza.rushschool.utils.UserCallback;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

public class PaymentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ImageView tv_back;
    private PopupWindow popupWindow;
    private PopUtils popUtils;
    private PopupWindow popupWindowPay;
    private PopUtils popUtilsPay;

    private RadioButton rb_qianbao;
    private RadioButton rb_weixing;
    private RadioButton rb_zhifubao;
    private TextView tv_price_number;
    private RelativeLayout rl_qianbao;
    private TextView tv_qianbao_number;

    private Button btn_confirm_pay;
    /**
     * Replaced by the intent extra in receiveData, then rewritten with the server's goods,
     * description and money in Dingdan before the Alipay hand-off.
     */
    private PayString payString = new PayString();
    /**
     * Starts as the intent's order number; a third-party PayOrder reply overwrites it with the
     * server's order number, so later steps use the server's value.
     */
    private String orderNo = new String();
    /**
     * Filled only from a third-party PayOrder reply and forwarded to the Alipay screen in the
     * bundle.
     */
    private String Asyncnotifyurl = new String();
    /**
     * Created and registered in initView; weixingpay sends through it, so initView must have run
     * first.
     */
    private IWXAPI msgApi;
    private LocalBroadcastManager localBroadcastManager;
    private MyReceiver myReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: receiveData must run before initData, which reads payString for the
        // price, and initView must run before initData, whose callback writes into
        // tv_qianbao_number.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_actvity);
        ScreenUtil.setImmerseLayout(findViewById(R.id.payment_title), getBaseContext());
        setActivityTitle(getStr(R.string.online_payment));
        receiveData();
        initlocalBroadcast();
        initView();
        initPopupWinidow();
        initPopuppayWindow();
        initData();
    }

    /**
     * Both extras are expected; a missing PayString leaves payString null, and initData
     * dereferences it straight away.
     */
    private void receiveData() {
        orderNo = getIntent().getStringExtra("OrderNo");
        payString = (PayString) getIntent().getSerializableExtra("PayString");
    }

    //得到本地广播管理者
    private void initlocalBroadcast() {
        // Registered for the pay-success action here and unregistered in onDestroy, so the two
        // calls must stay paired.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("com.velnoza.rushschool.paysuccess");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(myReceiver, filter);
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        rb_qianbao = (RadioButton) findViewById(R.id.rb_qianbao);
        rb_weixing = (RadioButton) findViewById(R.id.rb_weixing);
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        tv_price_number = (TextView) findViewById(R.id.tv_price_number);
        rl_qianbao = (RelativeLayout) findViewById(R.id.rl_qianbao);
        tv_qianbao_number = (TextView) findViewById(R.id.tv_qianbao_number);
        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);

        rb_qianbao.setOnCheckedChangeListener(this);
        rb_weixing.setOnCheckedChangeListener(this);
        rb_zhifubao.setOnCheckedChangeListener(this);
        btn_confirm_pay.setOnClickListener(this);
        // The API object is created with no app id and then registered with one; both steps must
        // happen before weixingpay calls sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds the popup used when the user has no wallet pay password. Its confirm handler toggles
     * the popup, closing it if open or showing it centred with the screen dimmed otherwise. It
     * then opens QianBaoPassWordActivity in mode 1 (set password) with request code 75.
     */
    private void initPopupWinidow() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popUtils.showPopUpdate(popupWindow, getStr(R.string.shushu_qianbao_payment), getStr(R.string.qianbao_password), getStr(R.string.confirm), getStr(R.string.cancel), this);
        popUtils.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
                if (popupWindow.isShowing()) {//如果是打开状态，就关闭
                    popupWindow.dismiss();
                } else {//反之
                    popupWindow.showAtLocation(btn_confirm_pay, Gravity.CENTER, 0, 0);
                    ScreenUtil.backgroundAlpha(0.5f, PaymentActivity.this);
                }
//              设置支付密码
                Intent intentlogin = new Intent(PaymentActivity.this, QianBaoPassWordActivity.class);
                intentlogin.putExtra("password", 1);
                PaymentActivity.this.startActivityForResult(intentlogin, 75);
            }
        });

    }

    /**
     * Builds the pay-password popup used when a password already exists. The text passed to its
     * pay callback goes to ValidatePasswordandpay. Its confirm handler opens
     * QianBaoPassWordActivity in mode 2 (change password) with the same request code 75.
     */
    private void initPopuppayWindow() {
        popUtilsPay = new PopUtils();
        popupWindowPay = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popUtilsPay.showPopPay(popupWindowPay, getStr(R.string.shushu_qianbao_payment), getStr(R.string.qianbao_paypassword), getStr(R.string.confirm), getStr(R.string.cancel), this);
        popUtilsPay.setOnPopPayClick(new PopUtils.OnPopPayClickListener() {
            @Override
            public void onPopPayClick(String text) {
                ValidatePasswordandpay(text);
            }
        });
        popUtilsPay.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {
            @Override
            public void onEnterClick() {
//              修改支付密码
                Intent intentlogin = new Intent(PaymentActivity.this, QianBaoPassWordActivity.class);
                intentlogin.putExtra("password", 2);
                PaymentActivity.this.startActivityForResult(intentlogin, 75);
            }
        });
    }

    /**
     * Runs at creation and again on every pay-success broadcast. A JsonData reply puts its content
     * string into the balance view unchanged. A StringResult reply shows its message, and status
     * -10 opens the login screen.
     */
    private void initData() {
//        设置应支付金额
        tv_price_number.setText("￥" + payString.getMoney());
//        获取书书钱包余额
        OkHttpUtils.get().url("https://api.example/Student/GetBanlance")
                .addParams("rdrid", LoginData.getReaderid(PaymentActivity.this) + "")
                .addParams("rdrkey", LoginData.getKey(PaymentActivity.this))
                .tag("GetBanlance")
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response != null) {
                            if (response.getClass() == JsonData.class) {
                                JsonData jsonData = (JsonData) response;
                                tv_qianbao_number.setText(jsonData.getResult().getContent());
                            } else if (response.getClass() == StringResult.class) {
                                StringResult stringResult = (StringResult) response;
                                Toast.makeText(getApplicationContext(), stringResult.getMessage(), Toast.LENGTH_SHORT).show();
//                                资源过期
                                if (stringResult.getStatus() == -10) {
                                    openActivity(LoginActivity.class);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm_pay:
                // Wallet payment needs a pay password, so the server is asked first and its reply
                // decides which popup to toggle. With no radio button checked, this click does
                // nothing.
                if (rb_qianbao.isChecked()) {
//                判断用户是否设置过支付密码
                    OkHttpUtils.get().url("https://api.example/Pay/IsSetPayPwd").addParams("readerid", LoginData.getReaderid(PaymentActivity.this) + "")
                            .addParams("rdrkey", LoginData.getKey(PaymentActivity.this) + "")
                            .tag("IsSetPayPwd")
                            .build()
                            .execute(new UserCallback() {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(Object response) {
                                    if (response != null) {
                                        if (response.getClass() == JsonData.class) {
                                            JsonData jsonData = (JsonData) response;
                                            String content = jsonData.getResult().getContent();

                                            // Only the exact string "True" counts as a set
                                            // password; any other content, "true" included, falls
                                            // to the set-password popup.
                                            if (content.equals("True")) {
                                                // Each popup is toggled rather than just shown, so a
                                                // second confirm while it is open closes it. Opening
                                                // it also dims the activity to half alpha.
                                                if (popupWindowPay.isShowing()) {//如果是打开状态，就关闭
                                                    popupWindowPay.dismiss();
                                                } else {//反之
                                                    popupWindowPay.showAtLocation(btn_confirm_pay, Gravity.CENTER, 0, 0);
                                                    ScreenUtil.backgroundAlpha(0.5f, PaymentActivity.this);
                                                }
                                            } else {
                                                if (popupWindow.isShowing()) {//如果是打开状态，就关闭
                                                    popupWindow.dismiss();
                                                } else {//反之
                                                    popupWindow.showAtLocation(btn_confirm_pay, Gravity.CENTER, 0, 0);
                                                    ScreenUtil.backgroundAlpha(0.5f, PaymentActivity.this);
                                                }
                                            }
                                        } else if (response.getClass() == StringResult.class) {
                                            StringResult stringResult = (StringResult) response;
                                            showShortToast(stringResult.getMessage());
                                            // Unlike the balance request, an expired session here
                                            // also closes this screen after opening login.
                                            if (stringResult.getStatus() == -10) {
                                                openActivity(LoginActivity.class);
                                                finish();
                                            }
                                        }

                                    }
                                }
                            });
                } else if (rb_weixing.isChecked()) {
                    // Third-party payments skip the password. They use paytype "2", with payway
                    // "2" for WeChat and "1" for Alipay, as in the table above Dingdan.
                    Dingdan("2", "2");
//                    上传订单相关

                } else if (rb_zhifubao.isChecked()) {
//                上传订单相关
                    Dingdan("2", "1");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three buttons are kept exclusive by hand. Only a change to checked acts, so the
        // setChecked(false) calls re-enter this method with isChecked false and stop there instead
        // of looping. For example, checking rb_weixing unchecks the other two, and their callbacks
        // do nothing.
        switch (buttonView.getId()) {
            case R.id.rb_qianbao:
                if (isChecked) {
                    rb_weixing.setChecked(false);
                    rb_zhifubao.setChecked(false);
                }
                break;
            case R.id.rb_weixing:
                if (isChecked) {
                    rb_qianbao.setChecked(false);
                    rb_zhifubao.setChecked(false);
                }
                break;
            case R.id.rb_zhifubao:
                if (isChecked) {
                    rb_qianbao.setChecked(false);
                    rb_weixing.setChecked(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
      校验密码进行支付
     */
    public void ValidatePasswordandpay(String text) {
        // Posts the entered password. JsonData status 1 means it matched, and the wallet order is
        // placed with Dingdan("1", "0"); any other status only shows the server's message. The
        // wallet path passes payway "0", a value outside Dingdan's table.
        OkHttpUtils.post().url("https://api.example/Pay/ValidatePwd").addParams("readerid", LoginData.getReaderid(PaymentActivity.this) + "")
                .addParams("password", text)
                .addParams("rdrkey", LoginData.getKey(PaymentActivity.this))
                .tag("ValidatePwd")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    if (response.getClass() == JsonData.class) {
                        JsonData jsonData = (JsonData) response;
                        if (jsonData.getStatus()==1){
                            Dingdan("1", "0");
                        }else {
                            showShortToast(jsonData.getMessage());
                        }

                    } else if (response.getClass() == StringResult.class) {
                        StringResult sendResult = (StringResult) response;
                        showShortToast(sendResult.getMessage());
                        if (sendResult.getStatus() == -10) {
                            openActivity(LoginActivity.class);
                        }
                    }

                }
            }
        });
    }

    /**
     * payway ==1 支付宝
     * payway==2 微信
     * paytype==1 书书钱包
     * paytype==2 第三方
     */
    public void Dingdan(final String paytype, final String payway) {
        // Posts the order using the current orderNo field, the source code "1" for Android and the
        // device's local IP. The reply branches on paytype. "2" hands off to Alipay or WeChat, and
        // "1" means the wallet charge is done.
//                上传订单相关
        OkHttpUtils
                .post()
                .url("https://api.example/Order/PayOrder")
                .addParams("rdrid", LoginData.getReaderid(PaymentActivity.this) + "")
                .addParams("orderno", orderNo)
                .addParams("paytype", paytype)
//                source ==1(android)
                .addParams("source", "1")
                .addParams("payway", payway)
                .addParams("rdrkey", LoginData.getKey(PaymentActivity.this))
                .addParams("ip", IpUtil.getLocalIpAddress())
                .tag("PayOrder")
                .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    if (response.getClass() == JsonData.class) {
                        JsonData jsonData = (JsonData) response;
                        // Third-party reply: the server's payment detail replaces the goods,
                        // description and money in payString and the value of orderNo. Both go
                        // into the bundle together with the notify URL.
                        if (paytype.equals("2")) {
                            Bundle bundle = new Bundle();
                            payString.setGoods(jsonData.getResult().getPaymentDetail().getRemark());
                            payString.setGoodsintroduce(jsonData.getResult().getPaymentDetail().getProductDescribe());
                            payString.setMoney(jsonData.getResult().getPaymentDetail().getPaymoney() + "");

                            bundle.putSerializable("PayString", payString);
                            orderNo = jsonData.getResult().getPaymentDetail().getOrderNo();
                            Asyncnotifyurl = jsonData.getResult().getPaymentDetail().getAsyncnotifyurl();
                            bundle.putString("OrderNo", jsonData.getResult().getPaymentDetail().getOrderNo());
                            bundle.putString("Asyncnotifyurl", Asyncnotifyurl);
//                        支付宝支付
                            if (payway.equals("1")) {
                                openActivity(PayDemoActivity.class, bundle);

//                        微信支付
                            } else if (payway.equals("2")) {
                                TenPayPayRequest tenPayPayRequest = jsonData.getResult().getPaymentDetail().getTenPayPayRequest();
                                // The server's order number is handed to BaseApplication before
                                // the WeChat request goes out.
                                BaseApplication.setOrderno(orderNo);
                                weixingpay(tenPayPayRequest);
                            }
                        }
                        else if (paytype.equals("1")) {
                            // For the wallet path, any JsonData reply is taken as a completed
                            // charge. The server message is shown, the password popup is closed if
                            // open, and the success screen receives orderNo and ismeorder true.
                            showShortToast(jsonData.getMessage());
                            if (popupWindowPay.isShowing()) {//如果是打开状态，就关闭
                                popupWindowPay.dismiss();
                            } else {//反之
                                popupWindowPay.showAtLocation(btn_confirm_pay, Gravity.CENTER, 0, 0);
                                ScreenUtil.backgroundAlpha(0.5f, PaymentActivity.this);
                            }
                            Intent intent = new Intent(PaymentActivity.this, PaySuccessActivity.class);
                            intent.putExtra("orderno", orderNo);
                            intent.putExtra("ismeorder", true);
                            startActivity(intent);
                            // Finishing removes the payment screen, so going back from the success
                            // screen does not return here.
                            finish();
                        }
                    } else if (response.getClass() == StringResult.class) {
                        StringResult sendResult = (StringResult) response;
                        Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                        if (sendResult.getStatus() == -10) {
                            openActivity(LoginActivity.class);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each tag here must match a .tag() value set on a request in this class. A new request
        // needs its tag added to this list, or it will not be cancelled when the screen closes.
        super.onDestroy();
        //注销广播
        localBroadcastManager.unregisterReceiver(myReceiver);
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag("IsSetPayPwd");
        OkHttpUtils.getInstance().cancelTag("ValidatePwd");
        OkHttpUtils.getInstance().cancelTag("PayOrder");
        OkHttpUtils.getInstance().cancelTag("GetBanlance");
    }

    /**
     * Each pay-success broadcast calls initData again, so the shown price and wallet balance are
     * refreshed.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //更新数据
            initData();
        }
    }

    /**
     * Copies the server's prepay fields one to one into a WeChat PayReq and sends it through
     * msgApi. A null or empty TenPayPayRequest only logs and shows a server-error toast, and
     * nothing reaches WeChat.
     */
    public void weixingpay(TenPayPayRequest tenpayobject) {
        if (tenpayobject == null || CheckUtil.isNullOrEmpty(tenpayobject)) {
            Log.d("PAY_GET", "服务器请求错误");
            Toast.makeText(this, "服务器请求错误", Toast.LENGTH_SHORT).show();
        } else {
            PayReq req = new PayReq();
            req.appId = tenpayobject.getAppId();
            req.partnerId = tenpayobject.getPartnerid();
            req.prepayId = tenpayobject.getPrepayid();
            req.nonceStr = tenpayobject.getNonceStr();
            req.timeStamp = tenpayobject.getTimeStamp();
            req.packageValue = tenpayobject.getPackageX();
            req.sign = tenpayobject.getSign();
            req.extData = "app data"; // optional
            Toast.makeText(this, "正在调用微信进行支付", Toast.LENGTH_SHORT).show();
            msgApi.sendReq(req);
        }
    }
}
