/*
 * Opens the share panel of the given UMSocialService for the Activity held since construction,
 * after setting one text made of the title, a newline and the content.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享：设置分享内容并打开分享面板
 */
public class ShareUtil {

    private Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 分享到社交平台（标题和内容合成一段文字，imageResId为分享配图，面板不使用）
     */
    public void shareDataToSocial(UMSocialService controller, String content, String title, int imageResId) {
        // Example: title "A", content "B" becomes the share text "A\nB".
        controller.setShareContent(title + "\n" + content);
        controller.openShare(activity, false);
    }
}
