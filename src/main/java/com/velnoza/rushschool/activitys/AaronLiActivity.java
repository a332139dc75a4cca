/*
 * Static acknowledgement page opened from settings: it sets its layout, applies the immersive
 * title-bar adjustment, sets the title, and closes when back is tapped.
 */
package com.velnoza.rushschool.activitys;

import android.os.Bundle;
import android.view.View;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.utils.ScreenUtil;

/**
 * Description:设置页“AaronLi”一栏打开的致谢页面
 */
public class AaronLiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaron_li);
        // Runs after setContentView because the title bar view can only be found once the layout
        // is set.
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_aaron_li), getBaseContext());
        setActivityTitle(getStr(R.string.aaron_li_title));
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
