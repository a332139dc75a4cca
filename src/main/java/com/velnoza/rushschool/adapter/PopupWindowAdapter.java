/*
 * A single-choice list for a popup: each row has a radio button and a text. The adapter tracks the
 * chosen position in index and redraws to keep one button checked. It reports the chosen string
 * through the PopupwindowSelect callback.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class PopupWindowAdapter extends AppAdapter<String> {

    /**
     * index is the checked position and defaults to the first row.
     */
    private int index = 0;
    private PopupwindowSelect popupwindowSelect;

    public PopupWindowAdapter(List<String> list, Context context) {
        super(list, context);
    }

    public void setPopupwindowSelect(PopupwindowSelect popupwindowSelect) {
        this.popupwindowSelect = popupwindowSelect;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popupwindow_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Checking a row records its position, redraws every row so the others uncheck, and passes
        // the row's string to the callback. The callback must be set through setPopupwindowSelect
        // before a user taps.
        holder.rb_popupwindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    index = position;
                    notifyDataSetChanged();
                    popupwindowSelect.popupwindowSelect(list.get(position));
                }
            }
        });
        // Every bind sets the checked state explicitly from index, so recycled buttons show the
        // correct state.
        if (index == position) {
            holder.rb_popupwindow.setChecked(true);
        } else {
            holder.rb_popupwindow.setChecked(false);
        }
        holder.tv_popupwindow.setText(list.get(position));
        return convertView;
    }

    /**
     * The new index takes effect only on the next redraw, because this setter does not call
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public interface PopupwindowSelect {
        public void popupwindowSelect(String string);
    }

    private static class ViewHolder {
        private RadioButton rb_popupwindow;
        private TextView tv_popupwindow;

        public ViewHolder(View view) {
            rb_popupwindow = (RadioButton) view.findViewById(R.id.rb_popupwindow);
            tv_popupwindow = (TextView) view.findViewById(R.id.tv_popupwindow);
        }
    }
}
