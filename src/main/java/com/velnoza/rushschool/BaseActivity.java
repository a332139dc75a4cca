/*
 * Base for the app's activities: it opens pages with optional extras, reads string resources,
 * shows toasts, sets the text of the included title bar, and replaces blank profile values with a
 * placeholder. Methods that touch views need setContentView to have run first.
 */
package com.velnoza.rushschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有页面的基类：页面跳转、字符串、Toast、标题栏
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 打开页面
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * 打开页面并携带数据
     */
    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            // Extras are copied into the intent only when given, so a null Bundle opens the page
            // with no extras.
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 读取字符串资源
     */
    public String getStr(int resId) {
        return getResources().getString(resId);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 设置标题栏（layout_title）中间的标题
     */
    public void setActivityTitle(String title) {
        // A layout without tv_title_back makes this call do nothing instead of failing.
        TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        if (tv_title_back != null) {
            tv_title_back.setText(title);
        }
    }

    /**
     * 资料为空时显示“未填写”
     */
    public String setStr(String s) {
        // The literal text "null" counts as empty too, so setStr("null") and setStr("") both
        // return the not_filled string.
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return getStr(R.string.not_filled);
        }
        return s;
    }
}
