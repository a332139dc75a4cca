/* Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library.PullToRefreshBase),
   written from the app's calls: a vertical LinearLayout holding the refreshable view. Both directions are on:
   dragging down while the view is at its top fires a pull-down refresh, dragging up at its end fires a pull-up
   refresh (released beyond ~60dp). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull state is tracked in dispatchTouchEvent, and every event still reaches the list. The library
 * instead intercepts the gesture once a pull starts. Release is judged on raw finger travel
 * against 60dp, not on the drag divided by a friction factor against the header's size.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final float releaseDistance;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private int pulling = NONE;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = 60 * context.getResources().getDisplayMetrics().density;
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        placeLoadingLayouts(headerLayout, footerLayout);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 刷新视图是否已到顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 刷新视图是否已到底部 */
    protected abstract boolean isReadyForPullEnd();

    /** 放置下拉 / 上拉提示行，默认放在刷新视图的上方和下方 */
    protected void placeLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 开始上拉加载时调用，可让底部提示行可见 */
    protected void onPullUpRefreshing() {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Setting one listener keeps the other, and when both are set startRefresh prefers
     * OnRefreshListener2. In the library, each setter clears the other listener and
     * OnRefreshListener wins.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) headerLayout.setPullLabel(label);
                if (includeEnd) footerLayout.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) headerLayout.setReleaseLabel(label);
                if (includeEnd) footerLayout.setReleaseLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) headerLayout.setRefreshingLabel(label);
                if (includeEnd) footerLayout.setRefreshingLabel(label);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                if (includeStart) headerLayout.setLoadingDrawable(drawable);
                if (includeEnd) footerLayout.setLoadingDrawable(drawable);
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = NONE;
        headerLayout.reset();
        footerLayout.reset();
    }

    private void startRefresh(int mode) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        pulling = NONE;
        if (mode == PULL_DOWN) {
            footerLayout.reset();
            headerLayout.showRefreshing();
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else {
            headerLayout.reset();
            footerLayout.showRefreshing();
            onPullUpRefreshing();
            if (onRefreshListener2 != null) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    break;
                }
                float dy = y - downY;
                if (dy > touchSlop && (pulling == PULL_DOWN || isReadyForPullStart())) {
                    pulling = PULL_DOWN;
                    headerLayout.showPull(dy >= releaseDistance);
                } else if (dy < -touchSlop && (pulling == PULL_UP || isReadyForPullEnd())) {
                    pulling = PULL_UP;
                    footerLayout.showPull(-dy >= releaseDistance);
                } else {
                    if (pulling != NONE) {
                        headerLayout.reset();
                        footerLayout.reset();
                        pulling = NONE;
                    }
                    if (Math.abs(dy) > touchSlop) {
                        downY = y; // 视图仍在滚动，从到达边缘处重新计算拉动距离
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing && pulling != NONE) {
                    float d = y - downY;
                    if (pulling == PULL_DOWN && d >= releaseDistance) {
                        startRefresh(PULL_DOWN);
                    } else if (pulling == PULL_UP && -d >= releaseDistance) {
                        startRefresh(PULL_UP);
                    } else {
                        headerLayout.reset();
                        footerLayout.reset();
                    }
                }
                pulling = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    headerLayout.reset();
                    footerLayout.reset();
                }
                pulling = NONE;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
