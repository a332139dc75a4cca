/*
 * Caches each row's child views in a SparseArray stored as the row's tag, so findViewById runs at
 * most once per id while it finds a view.
 */
package com.velnoza.rushschool.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder：子View缓存在convertView的tag里
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag is reserved for this cache; any other tag object makes this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
