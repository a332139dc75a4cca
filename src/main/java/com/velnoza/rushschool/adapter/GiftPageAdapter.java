/*
 * PagerAdapter that shows a fixed list of drawee image views, one per page. It adds each view to
 * the pager when the page is created and removes it when the page is destroyed, and the view
 * itself serves as the page key.
 */
package com.velnoza.rushschool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 引导页图片适配器
 */
public class GiftPageAdapter extends PagerAdapter {

    private List<SimpleDraweeView> imageViews;

    public GiftPageAdapter(List<SimpleDraweeView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = imageViews.get(position);
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
