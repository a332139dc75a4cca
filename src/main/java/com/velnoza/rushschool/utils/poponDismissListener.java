/*
 * Restores full window opacity through ScreenUtil.backgroundAlpha(1f, ...) when the popup it is
 * attached to is dismissed, undoing the dimming applied when the popup was shown.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 弹窗关闭时恢复屏幕透明度
 */
public class poponDismissListener implements PopupWindow.OnDismissListener {

    private Activity activity;

    public poponDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        ScreenUtil.backgroundAlpha(1f, activity);
    }
}
