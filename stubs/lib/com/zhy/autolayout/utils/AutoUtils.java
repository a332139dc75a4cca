/* Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout.utils.AutoUtils), written from the app's calls.
   It stands in for screen-size scaling of list item views: sizes are kept as laid out in the XML. */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    private AutoUtils() {
    }

    /** 按屏幕缩放尺寸与边距：此处保持布局中的尺寸不变 */
    public static void auto(View view) {
        autoSize(view);
    }

    /** 按屏幕缩放尺寸：此处保持布局中的尺寸不变 */
    public static void autoSize(View view) {
        // 不做缩放：尺寸保持布局中所写
    }
}
