/* Stand-in for the WeChat SDK's PayResp (com.tencent.mm.sdk.modelpay.PayResp), written from the app's calls. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    /** 微信支付的命令类型 */
    public static final int COMMAND_PAY_BY_WX = 5;

    @Override
    public int getType() {
        return COMMAND_PAY_BY_WX;
    }
}
