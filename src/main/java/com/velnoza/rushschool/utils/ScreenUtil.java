/*
 * Helpers for window appearance: a translucent status bar with a title bar pushed below it, the
 * status bar's height from the system dimension, and a dimming alpha for the whole window.
 * setImmerseLayout climbs the view's context chain to reach the owning Activity before changing
 * its window; backgroundAlpha is the dimming step that poponDismissListener undoes with 1.0f.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏、窗口透明度
 */
public class ScreenUtil {

    /**
     * 状态栏透明，标题栏向下让出状态栏的高度
     */
    public static void setImmerseLayout(View titleBar, Context context) {
        // Nothing happens for a null view or before KitKat, where FLAG_TRANSLUCENT_STATUS does not
        // exist.
        if (titleBar == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The view's own context may be a wrapper, so the Activity is found by unwrapping rather
        // than by casting.
        Activity activity = findActivity(titleBar.getContext());
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = getStatusBarHeight(context);
        // The height is added to the existing top padding, so each call on the same view pushes it
        // down again by the full height.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimension the height is 0 and the padding stays as it was.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 设置屏幕背景透明度（弹窗时变暗，1.0f恢复）
     */
    public static void backgroundAlpha(float alpha, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Window alpha runs from 0 (fully transparent) to 1 (opaque); it applies to the whole
        // window, not only its background.
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private static Activity findActivity(Context context) {
        // The loop ends at the first context that is not a ContextWrapper; if no Activity was
        // found along the way the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
