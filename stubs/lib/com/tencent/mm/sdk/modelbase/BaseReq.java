/* Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase.BaseReq), written from the app's calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
