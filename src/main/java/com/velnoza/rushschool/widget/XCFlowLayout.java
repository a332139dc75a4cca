/*
 * A FlowLayout from the com.zhy library with only the two standard view constructors; all layout
 * behaviour comes from the parent class.
 */
package com.velnoza.rushschool.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * 流式布局：子View从左到右排列，一行放不下就换行（子View用 MarginLayoutParams）
 */
public class XCFlowLayout extends FlowLayout {

    public XCFlowLayout(Context context) {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
