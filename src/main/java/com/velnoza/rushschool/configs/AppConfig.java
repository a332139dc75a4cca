/*
 * Collects fixed names for cache folders, the download folder and the SQLite database file with
 * its schema version as static final constants, so each is inlined wherever it is used.
 */
package com.velnoza.rushschool.configs;

/**
 * app配置
 */
public class AppConfig {
    /**
     * 文件缓存目录
     */
    public static final String ROOT_CACHE = "com.velnoza.rushschool";
    /**
     * 图片缓存目录
     */
    public static final String IMAGE_CACHE = "iamgeCache";
    /**
     * 照片缓存目录
     */
    public static final String IMAGE_PHOTO = "photo";
    /**
     * app缓存目录
     */
    public static final String APP_CACHE = "rushschool";


    /**
     * 电子书下载路径
     */
    public static final String EbookPath = "ebookpath";

    public static final String InstallPackage = "installpackage";
    /**
     * SQLite数据库名称
     */
    public static final String DB_NAME="rushschool.db";
    /**
     * Bare folder name with no separator, like the cache folder names above.
     */
    public static final String DB_PATH="db";
    /**
     * SQLite数据库版本
     */
    public static final int VERSION=1;


}
