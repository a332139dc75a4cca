/* Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library.ILoadingLayout),
   written from the app's calls: the labels and icon of the pull-down / pull-up rows. */
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setLoadingDrawable(Drawable drawable);
}
