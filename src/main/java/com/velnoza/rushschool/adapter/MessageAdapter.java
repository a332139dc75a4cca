/*
 * Binds message rows: a title, content, an icon marking unread messages, and a publish time. The
 * time is shown as the clock part for today's messages and as month and day otherwise.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.NewsList;
import com.velnoza.rushschool.utils.DateUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MessageAdapter extends AppAdapter<NewsList> {

    public MessageAdapter(List<NewsList> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fresh views get a holder stored in their tag and are scaled once. Recycled views reuse
        // the tagged holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The date part is everything before the first "T" of the publish date. It is compared
        // with DateUtil's string for today, and a result of 0 is treated as today.
        String time = list.get(position).getPublishDate().substring(0, list.get(position).getPublishDate().indexOf("T"));
        String today = DateUtil.getDayFormat(0);
        int compare_date = DateUtil.compare_date(time, today);
        if (compare_date == 0) {
            // Today's messages show everything after the "T", for example "09:30:00" from a value
            // ending in "T09:30:00".
            holder.tv_message_time.setText(list.get(position).getPublishDate().substring(list.get(position).getPublishDate().indexOf("T") + 1, list.get(position).getPublishDate().length()));

        } else {
            // Older messages are split on "-" and shown as month and day: a value like
            // "YYYY-MM-DDThh:mm" becomes "MM月DD日". This needs at least two dashes before the "T".
            holder.tv_message_time.setText(list.get(position).getPublishDate().split("-")[1] + "月"
                    + list.get(position).getPublishDate().split("-")[2].substring(0, list.get(position).getPublishDate().split("-")[2].indexOf("T")) + "日");
        }
        holder.tv_messgae_content.setText(list.get(position).getContent());
        holder.tv_message_title.setText(list.get(position).getTitle());
        // Unread messages get the active icon. Both branches set an image, so recycled rows never
        // keep the wrong one.
        if (!list.get(position).isIsRead()) {
            holder.iv_message.setImageResource(R.mipmap.ico_msg_active);
        } else {
            holder.iv_message.setImageResource(R.mipmap.ico_msg);
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView iv_message;
        private TextView tv_message_time;
        private TextView tv_messgae_content;
        private TextView tv_message_title;

        public ViewHolder(View view) {
            iv_message = (ImageView) view.findViewById(R.id.iv_message);
            tv_message_time = (TextView) view.findViewById(R.id.tv_message_time);
            tv_messgae_content = (TextView) view.findViewById(R.id.tv_messgae_content);
            tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
        }
    }
}
