/*
 * Shows the app label and version name read from PackageManager under the shared title bar.
 * onCreate binds the two text views and then calls initData to fill them, and the back button
 * finishes the activity.
 */
package com.velnoza.rushschool.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.utils.ScreenUtil;

/**
 * Description:关于我们：应用名和版本号
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_about_name;
    private TextView tv_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_about), getBaseContext());
        setActivityTitle(getStr(R.string.about_title));
        tv_about_name = (TextView) findViewById(R.id.tv_about_name);
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Must follow the findViewById calls, since initData writes into both text fields.
        initData();
    }

    /**
     * 从PackageManager读取应用名和版本名
     */
    private void initData() {
        PackageManager pm = getPackageManager();
        tv_about_name.setText(pm.getApplicationLabel(getApplicationInfo()));
        try {
            String versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
            // A package with no versionName still shows the prefix text on its own rather than the
            // word null.
            if (versionName == null) {
                versionName = "";
            }
            tv_about_version.setText(getStr(R.string.about_version) + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails, the version field keeps its
            // layout text.
            e.printStackTrace();
        }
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
