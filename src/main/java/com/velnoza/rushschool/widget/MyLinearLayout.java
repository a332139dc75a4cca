/*
 * A LinearLayout row that inflates its own layout holding a text and an icon image, with setters
 * for each. The inflated child views are looked up once in the constructor and kept, so the
 * setters work on those stored references.
 */
package com.velnoza.rushschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoza.rushschool.R;

/**
 * 侧滑菜单的一行：文字 + 红点
 */
public class MyLinearLayout extends LinearLayout {

    private TextView tv_my_linear;
    private ImageView iv_my_linear;

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, so findViewById
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_my_linear_layout, this, true);
        tv_my_linear = (TextView) findViewById(R.id.tv_my_linear);
        iv_my_linear = (ImageView) findViewById(R.id.iv_my_linear);
        // Clickable so the whole row takes presses, not only its children.
        setClickable(true);
    }

    /**
     * 设置文字
     */
    public void setTextTextView(String text) {
        tv_my_linear.setText(text);
    }

    /**
     * 设置红点图标
     */
    public void setIVImageView(int resId) {
        iv_my_linear.setImageResource(resId);
    }
}
