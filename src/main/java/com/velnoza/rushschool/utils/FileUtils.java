/*
 * Resolves the app's storage folders under a root named by AppConfig.ROOT_CACHE and returns
 * absolute paths for the database, photo and download subfolders. Each call works out the root
 * again from BaseApplication's context, so none of these may run before the Application's
 * onCreate.
 */
package com.velnoza.rushschool.utils;

import android.content.Context;
import android.os.Environment;

import com.velnoza.rushschool.BaseApplication;
import com.velnoza.rushschool.configs.AppConfig;

import java.io.File;

/**
 * 文件目录：应用外部文件目录（没有时用SD卡根目录）下的com.velnoza.rushschool，各目录取用时创建
 */
public class FileUtils {

    /**
     * 根目录
     */
    private static File getRootDir() {
        Context context = BaseApplication.getContext();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        File root = new File(base, AppConfig.ROOT_CACHE);
        if (!root.exists() && !root.mkdirs()) {
            // 外部存储不可用时用内部存储
            root = new File(context.getFilesDir(), AppConfig.ROOT_CACHE);
        }
        return root;
    }

    /**
     * 根目录下的子目录，不存在则创建
     */
    private static String getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists()) {
            // The path is returned whether or not mkdirs succeeded, so any failure shows up only
            // when a caller writes there.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 数据库目录
     */
    public static String getDbPath() {
        return getDir(AppConfig.DB_PATH);
    }

    /**
     * 照片目录
     */
    public static String getPhotoPath() {
        return getDir(AppConfig.IMAGE_PHOTO);
    }

    /**
     * 安装包下载目录
     */
    public static String getAppPath() {
        return getDir(AppConfig.APP_CACHE);
    }
}
