/* Stand-in for Umeng social's UMSocialService (com.umeng.socialize.controller.UMSocialService), written from the
   app's calls. Plain share, no sign-in: openShare() opens Android's share chooser (ACTION_SEND, text/plain) with the
   share content as EXTRA_TEXT. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** 打开系统分享面板；forceLogin 无作用（不需要登录） */
    public void openShare(Activity activity, boolean forceLogin) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareContent != null ? shareContent : "");
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
