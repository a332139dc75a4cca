/*
 * Application subclass that stores itself in a static field when created and initializes Fresco
 * before any drawee view is used. It opens the school database lazily at the path FileUtils
 * provides, and it holds the WeChat Pay order number as static state that pages share.
 */
package com.velnoza.rushschool;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.velnoza.rushschool.configs.AppConfig;
import com.velnoza.rushschool.utils.FileUtils;

/**
 * 全局Application：初始化Fresco，提供学校数据库和微信支付的订单号
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static String orderno;//微信支付时的订单号
    private DbUtils dbUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext reads this field, so it must not be called before onCreate has run.
        instance = this;
        Fresco.initialize(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * 学校数据库（由GuideActivity从res/raw复制到FileUtils.getDbPath()）
     */
    public DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(this, FileUtils.getDbPath(), AppConfig.DB_NAME);
        }
        return dbUtils;
    }

    public static void setOrderno(String no) {
        orderno = no;
    }

    public static String getOrderno() {
        return orderno;
    }
}
