/* Stand-in for the Alipay demo's PayDemoActivity (com.alipay.sdk.pay.demo.PayDemoActivity), written from the app's
   calls. Billing stand-in, answers unpaid: it reads the extras PayString, OrderNo and Asyncnotifyurl, shows
   "支付未完成" and finishes without leading to the success screen. */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderNo = getIntent().getStringExtra("OrderNo");
        String notifyUrl = getIntent().getStringExtra("Asyncnotifyurl");
        Log.i("PayDemoActivity", "订单未支付: " + orderNo + ", 商品: " + getIntent().getSerializableExtra("PayString")
                + ", 通知地址: " + notifyUrl);
        Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
        finish();
    }
}
