/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi.WXAPIFactory), written from the app's calls.
   Billing stand-in, answers unpaid: sendReq() records the request and, as WeChat would on return, opens the app's
   <package>.wxapi.WXPayEntryActivity (when it exists) with the request's data; handleIntent() then delivers a PayResp
   with errCode -1 (error: the placeholder app id and a sign WeChat cannot verify, not paid) and type 5 (COMMAND_PAY_BY_WX).
   registerApp() records the app id (getRegisteredAppIds). */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    public static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());
    private static final List<String> REGISTERED = Collections.synchronizedList(new ArrayList<String>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** 已发出的请求（均未支付） */
    public static List<BaseReq> getSentRequests() {
        return new ArrayList<BaseReq>(SENT);
    }

    /** 已注册到微信的 app id */
    public static List<String> getRegisteredAppIds() {
        return new ArrayList<String>(REGISTERED);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            REGISTERED.add(appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT.add(req);
            Log.i("WXAPI", "请求未支付: appId=" + appId + ", type=" + req.getType());
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
            if (req instanceof PayReq) {
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                intent.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (handler == null) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = -1;
            resp.errStr = "未支付";
            if (intent != null) {
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            }
            handler.onResp(resp);
            return true;
        }
    }
}
