/*
 * Binds wallet detail rows: the operation type, a remark, the date part of the creation time, and
 * a money amount. The amount is coloured and signed by whether the entry credits or deducts money.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.DetailList;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class QianBaoListViewAdapter extends AppAdapter<DetailList> {

    public QianBaoListViewAdapter(List<DetailList> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fresh views get a holder stored in their tag and are scaled once. Recycled views reuse
        // the tagged holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_qianbao_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_qianbao_zhifu.setText(list.get(position).getOptionType());
        holder.tv_qianbao_introduce.setText(list.get(position).getRemark());
        // Keeps only the text before the first "T", so "YYYY-MM-DDThh:mm" becomes "YYYY-MM-DD".
        // The creation date must contain a "T".
        holder.tv_qianbao_time.setText(list.get(position).getCreateDate().substring(0, list.get(position).getCreateDate().indexOf("T")));
        // A credit with no deduction is shown in rose as "￥" plus the amount. A deduction with no
        // credit is shown in green with a leading minus, for example "-￥5.0" for a deduction of
        // 5.0. When both are zero or both are nonzero, neither branch runs and the money text and
        // colour keep what the view last showed.
        if (list.get(position).getCreditMoney() != 0 && list.get(position).getDeductMoney() == 0) {
            holder.tv_qianbaolistview_money.setTextColor(context.getResources().getColor(R.color.rose_color));
            holder.tv_qianbaolistview_money.setText("￥" + list.get(position).getCreditMoney());
        } else if (list.get(position).getCreditMoney() == 0 && list.get(position).getDeductMoney() != 0) {
            holder.tv_qianbaolistview_money.setTextColor(context.getResources().getColor(R.color.shushu_green));
            holder.tv_qianbaolistview_money.setText("-￥" + list.get(position).getDeductMoney());
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_qianbao_zhifu;
        private TextView tv_qianbao_introduce;
        private TextView tv_qianbao_time;
        private TextView tv_qianbaolistview_money;

        public ViewHolder(View view) {
            tv_qianbao_zhifu = (TextView) view.findViewById(R.id.tv_qianbao_zhifu);
            tv_qianbao_introduce = (TextView) view.findViewById(R.id.tv_qianbao_introduce);
            tv_qianbao_time = (TextView) view.findViewById(R.id.tv_qianbao_time);
            tv_qianbaolistview_money = (TextView) view.findViewById(R.id.tv_qianbaolistview_money);
        }
    }
}
