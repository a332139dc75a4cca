/* Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean.SocializeConfig), written from the app's
   calls: keeps the sign-in handlers by request code (none unless one is added; sharing needs no sign-in). */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    /** 按请求码取授权处理器，没有时返回 null */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
