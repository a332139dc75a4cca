/* Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi.WXAPIFactory), written from the app's calls.
   Billing stand-in, answers unpaid: sendReq() logs the request and, as WeChat would on return, opens the app's
   <package>.wxapi.WXPayEntryActivity (when it exists); handleIntent() then delivers a PayResp with errCode -1
   (error: the placeholder app id and a sign WeChat cannot verify, not paid) and type 5 (COMMAND_PAY_BY_WX). */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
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
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i("WXAPI", "请求未支付: appId=" + appId + ", type=" + req.getType());
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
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
            handler.onResp(resp);
            return true;
        }
    }
}
