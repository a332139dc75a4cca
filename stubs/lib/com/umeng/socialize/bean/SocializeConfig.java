/* Stand-in for Umeng social's SocializeConfig (com.umeng.socialize.bean.SocializeConfig), written from the app's
   calls: holds no sign-in handlers (sharing needs no sign-in). */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** 按请求码取授权处理器：不需要登录，没有处理器，返回 null */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
