/*
 * Feeds an ExpandableListView of colleges grouped under titles, marking one chosen child with a
 * check icon. The grouped constructor takes a list of child lists plus a parallel title list, so
 * group i is titled province_list.get(i) and holds collegeLists.get(i). The flat constructor wraps
 * a single list as one group, which then needs at least one title. checkedPosition records the
 * chosen group and child, and getChildView compares every row against that pair.
 */
package com.velnoza.rushschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.College;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Collections;
import java.util.List;

public class CollegeExpanableListAdapter extends BaseExpandableListAdapter {
    private Context context;

    private List<List<College>> collegeLists;
    private List<String> province_list;

    private LayoutInflater inflater;

    private List<College> list;

    /**
     * -1 means no child is checked. checkedPosition only stores the pair and does not refresh the
     * list itself.
     */
    private int checkGroupPosition = -1;
    private int checkChildPosition = -1;

    public CollegeExpanableListAdapter(Context context, List<List<College>> collegeLists,
                                       List<String> province_list) {
        this.collegeLists = collegeLists;
        this.context = context;
        this.province_list = province_list;
        inflater = LayoutInflater.from(context);
    }

    public CollegeExpanableListAdapter(List<College> list, Context context, List<String> province_list) {
        this.list = list;
        // A flat list is shown as a single group.
        this.collegeLists = Collections.singletonList(list);
        this.context = context;
        this.province_list = province_list;
        inflater = LayoutInflater.from(context);
    }

    public void checkedPosition(int group,int child){
        checkGroupPosition = group;
        checkChildPosition = child;
    }

    @Override
    public int getGroupCount() {
        return collegeLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return collegeLists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
            return collegeLists.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
            return collegeLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are positions within their group, so children in different groups share ids.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_college_list_grid_group, parent, false);
                AutoUtils.auto(convertView);
            }
            ImageView iv_down = BaseViewHolder.get(convertView,R.id.iv_item_college_list_next);
            iv_down.setVisibility(View.VISIBLE);
            TextView tv_group_title = BaseViewHolder.get(convertView,R.id.tv_item_college_list_name);
            tv_group_title.setText(province_list.get(groupPosition));
            // The arrow is set on every bind, because a recycled group view may still show the
            // other state.
            if(isExpanded){
                iv_down.setImageResource(R.mipmap.ico_arrow_up);
            }else{
                iv_down.setImageResource(R.mipmap.ico_arrow_down);
            }
            return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_college_list_grid, parent, false);
                AutoUtils.auto(convertView);
            }
            ImageView iv_checked = BaseViewHolder.get(convertView,R.id.iv_college_item_checked);
            TextView tv_college_name = BaseViewHolder.get(convertView,R.id.tv_college_item_name);
            tv_college_name.setText(collegeLists.get(groupPosition).get(childPosition).getSchoolName());
            // A match needs both group and child to agree. Both branches set visibility, so a
            // recycled row never keeps a check from the row it showed before.
            if(groupPosition == checkGroupPosition && childPosition == checkChildPosition){
                iv_checked.setVisibility(View.VISIBLE);
            }else{
                iv_checked.setVisibility(View.GONE);
            }
            return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
