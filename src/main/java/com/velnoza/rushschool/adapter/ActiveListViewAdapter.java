/*
 * Adapter that shows each string in the list as an activity title row, built on AppAdapter with
 * child lookup cached by BaseViewHolder.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.rushschool.R;

import java.util.List;

/**
 * 活动列表适配器
 */
public class ActiveListViewAdapter extends AppAdapter<String> {

    public ActiveListViewAdapter(List<String> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed in; reused rows keep their cached child
            // views in the tag.
            convertView = inflater.inflate(R.layout.item_active_listview, parent, false);
        }
        TextView tv_active_title = BaseViewHolder.get(convertView, R.id.tv_active_title);
        tv_active_title.setText(list.get(position));
        return convertView;
    }
}
