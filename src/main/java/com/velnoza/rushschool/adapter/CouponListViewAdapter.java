/*
 * Renders coupon rows, styling each as usable or unusable from its coupontype and from whether its
 * limit type fits the purchase type given at construction. Coupontype 1 and 2 rows that fit look
 * active. Type 2 rows also show a radio button that is on only for the row in btnposition, which
 * callers read and set to track the manual pick. Rows of coupontype -1 or 3, and usable rows whose
 * limit type does not fit, are greyed with no selector. Views are recycled through a ViewHolder
 * kept in the row tag, so each bind resets colours and visibilities.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.CouponList;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CouponListViewAdapter extends AppAdapter<CouponList> {
    /**
     * Purchase category of the current checkout. A coupon whose limit type is 0 or equals this
     * value counts as applicable.
     */
    private int toCoupontype;
    /**
     * Row whose radio is shown on; -1 selects none.
     */
    private int btnposition = -1;

    public CouponListViewAdapter(List<CouponList> list, Context context,int toCoupontype) {
        super(list, context);
        this.toCoupontype = toCoupontype;
    }
    public int getBtnPosition(){
        return btnposition;
    }
    public void setBtnPosition(int btnposition){
        this.btnposition = btnposition;
    }
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_listview,parent,false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            AutoUtils.autoSize(convertView);
        }  else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(list.get(position).getCoupontype() == 1 || list.get(position).getCoupontype() == 2){       //有可用优惠券

            // Limit type 0 applies to everything. For example, with toCoupontype 2, a coupon of
            // limit type 2 or 0 is active and one of limit type 3 is greyed.
            if (list.get(position).getLimitType() == 0 || list.get(position).getLimitType() == toCoupontype){
                holder.ll_coupon.setBackground(context.getResources().getDrawable(R.mipmap.bg_coupon));
                holder.iv_check.setVisibility(View.VISIBLE);      //同种类型
                if(list.get(position).getCoupontype() == 1){     //自动使用
                    holder.iv_check.setVisibility(View.GONE);
                }else if (list.get(position).getCoupontype() == 2){      //手动选择
                    holder.iv_check.setVisibility(View.VISIBLE);
                    // Only coupontype 2 rows compare against btnposition.
                    if(btnposition == position){
                        holder.iv_check.setImageResource(R.mipmap.ico_radio_on);
                    }else {
                        holder.iv_check.setImageResource(R.mipmap.ico_radio_off);
                    }
                }
                holder.coupon_renmingbi.setTextColor(context.getResources().getColor(R.color.rose_color));
                holder.tv_coupon_DiscountMoney.setTextColor(context.getResources().getColor(R.color.rose_color));
                holder.tv_audience.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_limit.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_ValidityStartTime.setTextColor(context.getResources().getColor(R.color.black));
                holder.tv_ValidityEndTime.setTextColor(context.getResources().getColor(R.color.black));

            }else {             //不同种类
                holder.ll_coupon.setBackground(context.getResources().getDrawable(R.mipmap.bg_coupon_fail));
                holder.iv_check.setVisibility(View.GONE);
                holder.coupon_renmingbi.setTextColor(context.getResources().getColor(R.color.grey_color));
                holder.tv_coupon_DiscountMoney.setTextColor(context.getResources().getColor(R.color.grey_color));
                holder.tv_audience.setTextColor(context.getResources().getColor(R.color.grey_color));
                holder.tv_limit.setTextColor(context.getResources().getColor(R.color.grey_color));
                holder.tv_ValidityStartTime.setTextColor(context.getResources().getColor(R.color.grey_color));
                holder.tv_ValidityEndTime.setTextColor(context.getResources().getColor(R.color.grey_color));
            }
            // Usable coupons never show the expired tag.
            holder.tv_timeout.setVisibility(View.GONE);
            // Type "3" shows the free-shipping text with the currency sign hidden, and type "1"
            // shows the discount amount after the sign. getType must not return null here.
            if(list.get(position).getType().equals("3")){
                holder.coupon_renmingbi.setVisibility(View.GONE);
                holder.tv_coupon_DiscountMoney.setText(context.getResources().getString(R.string.free_ship));          //免运费
            }else  if (list.get(position).getType().equals("1")){
                holder.coupon_renmingbi.setVisibility(View.VISIBLE);
                holder.tv_coupon_DiscountMoney.setText(list.get(position).getDiscountMoney()+"");
            }
        }else if(list.get(position).getCoupontype() == -1 || list.get(position).getCoupontype() == 3){          //暂时没有可用优惠券
            holder.ll_coupon.setBackground(context.getResources().getDrawable(R.mipmap.bg_coupon_fail));
            // Coupontype -1 rows show the expired tag, while coupontype 3 rows are greyed without
            // it.
            if(list.get(position).getCoupontype() == -1){
                holder.tv_timeout.setVisibility(View.VISIBLE);        //过期标签
            }else if (list.get(position).getCoupontype() == 3){
                holder.tv_timeout.setVisibility(View.GONE);
            }

            if(list.get(position).getType().equals("3")){
                holder.coupon_renmingbi.setVisibility(View.GONE);
                holder.tv_coupon_DiscountMoney.setText(context.getResources().getString(R.string.free_ship));          //免运费
            }else if (list.get(position).getType().equals("1")){
                holder.coupon_renmingbi.setVisibility(View.VISIBLE);
                holder.tv_coupon_DiscountMoney.setText(list.get(position).getDiscountMoney()+"");
            }

            holder.coupon_renmingbi.setTextColor(context.getResources().getColor(R.color.grey_color));
            holder.tv_coupon_DiscountMoney.setTextColor(context.getResources().getColor(R.color.grey_color));
            holder.tv_audience.setTextColor(context.getResources().getColor(R.color.grey_color));
            holder.tv_limit.setTextColor(context.getResources().getColor(R.color.grey_color));
            holder.tv_ValidityStartTime.setTextColor(context.getResources().getColor(R.color.grey_color));
            holder.tv_ValidityEndTime.setTextColor(context.getResources().getColor(R.color.grey_color));

            holder.iv_check.setVisibility(View.GONE); //不可选
        }

        // Only limit types 0, 2 and 3 set an audience label here.
        switch (list.get(position).getLimitType()){
            case 0 :
                holder.tv_audience.setText(context.getString(R.string.general_audience));           //通用
                break;
            case 2:
                holder.tv_audience.setText(context.getString(R.string.limit_package));            //课程购买
                break;
            case 3:
                holder.tv_audience.setText(context.getString(R.string.limit_shopping));         //商城购买
                break;
        }

        // A limit of 0 shows the no-threshold text; any other amount is placed inside the
        // threshold phrase.
        if(list.get(position).getLimitMoney() == 0){
            holder.tv_limit.setText(context.getString(R.string.have_no_limit));
        }else {
            holder.tv_limit.setText("满"+ list.get(position).getLimitMoney()+ "元可用");
        }


        // Keeps the part before the first "T", so "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD". A
        // value without "T" makes indexOf return -1, and substring then throws.
        holder.tv_ValidityStartTime.setText(list.get(position).getValidityStartTime().substring(0,list.get(position).getValidityStartTime().indexOf("T")));
        holder.tv_ValidityEndTime.setText(list.get(position).getValidityEndTime().substring(0,list.get(position).getValidityEndTime().indexOf("T")));

        return convertView;
    }
    /**
     * Holds the row's views, looked up once at inflation and reused with the row through its tag.
     */
    private static class ViewHolder{
        private TextView tv_timeout;

        private LinearLayout ll_coupon;
        private TextView coupon_renmingbi;
        private TextView tv_coupon_DiscountMoney;
        private TextView tv_audience;
        private TextView tv_limit;
        private TextView tv_ValidityStartTime;
        private TextView tv_ValidityEndTime;
        private ImageView iv_check;
        private TextView tv_canuse_coupon;

        public ViewHolder(View view) {
            ll_coupon = (LinearLayout) view.findViewById(R.id.ll_coupon);

            coupon_renmingbi  = (TextView) view.findViewById(R.id.coupon_renmingbi);
            tv_coupon_DiscountMoney  = (TextView) view.findViewById(R.id.tv_coupon_DiscountMoney);
            tv_audience  = (TextView) view.findViewById(R.id.tv_audience);
            tv_limit  = (TextView) view.findViewById(R.id.tv_limit);
            tv_ValidityStartTime  = (TextView) view.findViewById(R.id.tv_ValidityStartTime);
            tv_ValidityEndTime  = (TextView) view.findViewById(R.id.tv_ValidityEndTime);
            tv_timeout  = (TextView) view.findViewById(R.id.tv_timeout);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
        }
    }
}
