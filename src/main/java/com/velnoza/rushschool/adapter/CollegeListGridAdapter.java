/*
 * Binds one of three data sources to the same grid cell layout: nearby universities, plain strings
 * or hot keywords, chosen by which constructor ran. The int parameter of two constructors only
 * tells the overloads apart and is not stored. One position can be marked with a check icon.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.HotKeyList;
import com.velnoza.rushschool.bean.NearUniversity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CollegeListGridAdapter extends BaseAdapter{
    private Context mContext;

    private int checkposition = -1;

    private List<NearUniversity> nearList = null;

    private List<String> strList = null;
    private List<HotKeyList> hotKeyLists  = null;

    /**
     * Leaves all three lists null, so getCount returns 0.
     */
    public CollegeListGridAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public CollegeListGridAdapter(Context mContext,List<HotKeyList> list){
        this.mContext = mContext;
        this.hotKeyLists = list;
    }
    public CollegeListGridAdapter(Context mContext, List<NearUniversity> list, int i) {
        this.mContext = mContext;
        this.nearList = list;
    }
    public CollegeListGridAdapter(List<String> strList, Context mContext, int i) {
        this.strList = strList;
        this.mContext = mContext;
    }

    public void setCheckPosition(int position){
        checkposition = position;
    }
    @Override
    public int getCount() {
        // Sources are tried in a fixed order: nearList, then strList, then hotKeyLists. With none
        // set, the grid is empty.
        return nearList != null ?  nearList.size() : strList != null ? strList.size():hotKeyLists != null ? hotKeyLists.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the data element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_college_list_grid,parent,false);
            AutoUtils.autoSize(convertView);
        }
        TextView tv = BaseViewHolder.get(convertView,R.id.tv_college_item_name);
        ImageView iv_checked = BaseViewHolder.get(convertView,R.id.iv_college_item_checked);
        // The open badge is updated only for university data. The other sources leave it as the
        // layout or a recycled cell left it.
        ImageView iv_isOpen = BaseViewHolder.get(convertView,R.id.iv_college_item_open);
        if(nearList != null){
            tv.setText(nearList.get(position).getName());
            if(nearList.get(position).isIsOpen()){
                iv_isOpen.setVisibility(View.VISIBLE);
            }else {
                iv_isOpen.setVisibility(View.GONE);
            }
        }else if(strList != null){
            tv.setText(strList.get(position));
        }else if (hotKeyLists != null){
            tv.setText(hotKeyLists.get(position).getKeyword());
        }

        // The initial -1 never matches, so nothing is checked until setCheckPosition is called.
        if(checkposition == position){
            iv_checked.setVisibility(View.VISIBLE);
        }else {
            iv_checked.setVisibility(View.GONE);
        }

        return convertView;
    }
}
