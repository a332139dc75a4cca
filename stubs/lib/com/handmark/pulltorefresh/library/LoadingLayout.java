/* Stand-in for Android-PullToRefresh's LoadingLayout (com.handmark.pulltorefresh.library.LoadingLayout), written
   from the app's calls: one row (icon + label) shown while pulling, at the top or at the bottom of the list. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A concrete LinearLayout whose label changes only through showPull, showRefreshing and reset.
 * This differs from the library, where LoadingLayout is abstract, extends FrameLayout and is drawn
 * by its Rotate and Flip subclasses.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ImageView iv_icon;
    private final TextView tv_label;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel = "正在加载";
    private boolean refreshing;

    public LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        pullLabel = start ? "下拉可以刷新" : "上拉可以加载";
        releaseLabel = start ? "松开后刷新" : "松开后加载";
        iv_icon = new ImageView(context);
        iv_icon.setVisibility(GONE);
        addView(iv_icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_label = new TextView(context);
        tv_label.setPadding(pad / 2, 0, 0, 0);
        addView(tv_label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        if (getVisibility() == VISIBLE && refreshing) {
            tv_label.setText(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        iv_icon.setImageDrawable(drawable);
        iv_icon.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    void showPull(boolean release) {
        refreshing = false;
        tv_label.setText(release ? releaseLabel : pullLabel);
        setVisibility(VISIBLE);
    }

    void showRefreshing() {
        refreshing = true;
        tv_label.setText(refreshingLabel);
        setVisibility(VISIBLE);
    }

    void reset() {
        refreshing = false;
        setVisibility(GONE);
    }
}
