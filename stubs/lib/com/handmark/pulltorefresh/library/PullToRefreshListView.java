/* Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library.PullToRefreshListView),
   written from the app's calls: a ListView with the pull-down row as its header (so item positions start at 1, as the
   app's listeners expect) and the pull-up row as its footer. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps the two loading layouts in frames added as a non-selectable list header and footer.
 * Pulling is allowed when the list is empty, or when the end row lies fully within the padding. A
 * pull-up refresh posts a scroll to the last position.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void placeLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
        ListView listView = getRefreshableView();
        listView.addHeaderView(wrap(header), null, false);
        listView.addFooterView(wrap(footer), null, false);
    }

    private FrameLayout wrap(LoadingLayout layout) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int childCount = lv.getChildCount();
        if (childCount == 0) {
            return true;
        }
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && lv.getChildAt(childCount - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void onPullUpRefreshing() {
        final ListView lv = getRefreshableView();
        lv.post(new Runnable() {
            @Override
            public void run() {
                lv.setSelection(lv.getCount() - 1);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
