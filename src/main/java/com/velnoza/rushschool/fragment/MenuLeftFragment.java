/*
 * Builds a side-menu view with a user header (photo, sex icon, real-name icon, name and phone
 * number) and eight labelled MyLinearLayout rows. onCreateView inflates the layout, then runs
 * initView, inintListener and initData in that order. initView looks up every view and gives each
 * row its label from string resources. inintListener then sets this fragment as the click listener
 * on all eight rows, so onClick receives every row click and tells them apart by view id.
 */
package com.velnoza.rushschool.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.widget.MyLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {

    /**
     * The header views are looked up by initView, and nothing else in this class writes to them.
     */
    private SimpleDraweeView sv_user_img;
    private SimpleDraweeView sv_user_sex;
    private ImageView iv_really_name;
    private TextView tv_user_name;
    private TextView tv_phone_number;
    /**
     * The eight menu rows, each with a label from initView and this fragment as its click listener
     * from inintListener.
     */
    private MyLinearLayout user_order;
    private MyLinearLayout user_post_order;
    private MyLinearLayout user_infor;
    private MyLinearLayout user_money;
    private MyLinearLayout user_coupon;
    private MyLinearLayout user_active;
    private MyLinearLayout user_complain;
    private MyLinearLayout user_set;

    public MenuLeftFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu_left, container,false);
        // initView must run first because inintListener calls methods on the row fields it
        // assigns; reversing the two calls would throw NullPointerException.
        initView(view);
        inintListener();
        initData();
        return view;
    }

    private void initView(View view){
        // Each cast relies on the layout declaring the id with a matching view type; a mismatch
        // throws ClassCastException when the view is created.
        sv_user_img = (SimpleDraweeView) view.findViewById(R.id.sv_user_img);
        sv_user_sex = (SimpleDraweeView) view.findViewById(R.id.sv_user_sex);
        iv_really_name = (ImageView) view.findViewById(R.id.iv_really_name);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_phone_number = (TextView) view.findViewById(R.id.tv_phone_number);
        user_order = (MyLinearLayout) view.findViewById(R.id.user_order);
        user_post_order = (MyLinearLayout) view.findViewById(R.id.user_post_order);
        user_infor = (MyLinearLayout) view.findViewById(R.id.user_infor);
        user_money = (MyLinearLayout) view.findViewById(R.id.user_money);
        user_coupon = (MyLinearLayout) view.findViewById(R.id.user_coupon);
        user_active = (MyLinearLayout) view.findViewById(R.id.user_active);
        user_complain = (MyLinearLayout) view.findViewById(R.id.user_complain);
        user_set = (MyLinearLayout) view.findViewById(R.id.user_set);

        // getString needs the fragment attached to its host, which is true while onCreateView is
        // running.
        user_order.setTextTextView(getString(R.string.user_order));
        user_post_order.setTextTextView(getString(R.string.user_post_order));
        user_infor.setTextTextView(getString(R.string.user_infor));
        user_money.setTextTextView(getString(R.string.user_money));
        user_coupon.setTextTextView(getString(R.string.user_coupon));
        user_active.setTextTextView(getString(R.string.user_active));
        user_complain.setTextTextView(getString(R.string.user_complain));
        user_set.setTextTextView(getString(R.string.user_set));


    }
    /**
     * One shared listener for all rows, so each click reaches onClick and is told apart only by
     * the clicked view's id.
     */
    private void inintListener(){

        user_order.setOnClickListener(this);
        user_post_order.setOnClickListener(this);
        user_infor.setOnClickListener(this);
        user_money.setOnClickListener(this);
        user_coupon.setOnClickListener(this);
        user_active.setOnClickListener(this);
        user_complain.setOnClickListener(this);
        user_set.setOnClickListener(this);

    }
    private void initData(){

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the clicked view's resource id, which is the same id used for that row in
        // initView.
        switch (v.getId()){
            default:
                break;
        }
    }
}
