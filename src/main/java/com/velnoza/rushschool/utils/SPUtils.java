/*
 * Stores and reads small values in one private SharedPreferences file named by FILE_NAME, choosing
 * the typed editor call or getter from the runtime class of the value or default. put writes or
 * removes and then applies, get reads back with the default deciding the type, and remove deletes
 * one key. Read a key with a default of the type it was written with: put(ctx, "n", 5L) followed
 * by get(ctx, "n", 0) asks getInt for a Long entry, and SharedPreferences throws
 * ClassCastException for that.
 */
package com.velnoza.rushschool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，按值（或默认值）的类型存取
 */
public class SPUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * Every call goes through here, so all three public methods share the same file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据：String、Integer、Boolean、Float、Long，其它存为字符串，null则删除
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // A null value removes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is kept only as its toString() text, so get must then be given a
            // String (or null) default to read it back.
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after put already sees the value.
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        // The order of these checks mirrors put, so each stored type has one matching default
        // type.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or an unlisted type falls through to getString; with a null default a
        // missing key returns null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * 删除某个key
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
