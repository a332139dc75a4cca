/*
 * Reads and writes login and user settings by key through SPUtils, one static getter, setter or
 * remover per value, each taking a Context. Each getter passes a default value to SPUtils.get and
 * casts the result to that default's type, so a key is expected to be written with the same type
 * it is read as. Some reset methods write false instead of removing the key, which matters where
 * the default is true.
 */
package com.velnoza.rushschool.configs;

import android.content.Context;

import com.velnoza.rushschool.utils.SPUtils;

/**
 * 本地文件操作工具类，登录信息本地保存和删除
 */
public class LoginData {
    /**
     * 获取真实姓名
     *
     * @param context
     */
    public static String getRealName(Context context) {
        return (String) SPUtils.get(context, "name", "");
    }

    public static void setRealName(Context context, String name) {
        SPUtils.put(context, "name", name);
    }

    public static int getMissionMode(Context context) {
        return (int) SPUtils.get(context, "missionMode", 0);
    }

    public static void setMissionMode(Context context, int missionMode) {
        SPUtils.put(context, "missionMode", missionMode);
    }


    /**
     * The default passed here is the text Contacts rather than an empty string, so an unset check
     * has to compare against that text.
     */
    public static String getContacts(Context context) {
        return (String) SPUtils.get(context, "Contacts", "Contacts");
    }

    public static void setContacts(Context context, String contactStr) {
        SPUtils.put(context, "Contacts", contactStr);
    }

    public static String getUnvName(Context context) {
        return (String) SPUtils.get(context, "uniName", "北京大学");
    }

    public static void setUnvName(Context context, String uniName) {
        SPUtils.put(context, "uniName", uniName);
    }

    public static void setUnvisOpen(Context context, boolean isOpen) {
        SPUtils.put(context, "isOpen", isOpen);
    }

    public static boolean getUnvisOpen(Context context) {
        return (boolean) SPUtils.get(context, "isOpen", false);
    }

    /**
     * LIBID and RdrLIBID are separate keys that both use 2 as their default; setLibID and
     * setRdrLibID each touch only their own key.
     */
    public static int getLibID(Context context) {
        return (int) SPUtils.get(context, "LIBID", 2);
    }

    public static void setRdrLibID(Context context, int libid) {
        SPUtils.put(context, "RdrLIBID", libid);
    }

    public static int getRdrLibID(Context context) {
        return (int) SPUtils.get(context, "RdrLIBID", 2);
    }


    public static void setLibID(Context context, int libid) {
        SPUtils.put(context, "LIBID", libid);
    }

    /**
     * Uses -1 as its default, the same default getReaderid uses.
     */
    public static int getUnvID(Context context) {
        return (int) SPUtils.get(context, "UNVID", -1);
    }

    public static void setUnvID(Context context, int unvid) {
        SPUtils.put(context, "UNVID", unvid);
    }

    public static String getKey(Context context) {
        return (String) SPUtils.get(context, "key", "");
    }

    public static void setKey(Context context, String key) {
        SPUtils.put(context, "key", key);
    }

    public static boolean isLoginStatus(Context context) {
        return (boolean) SPUtils.get(context, "login_status", false);
    }

    public static void setLoginStatus(Context context, boolean login_status) {
        SPUtils.put(context, "login_status", login_status);
    }

    public static boolean isPushAgentStatus(Context context) {
        return (boolean) SPUtils.get(context, "pushagent", true);
    }

    public static void setPushAgentStatus(Context context, boolean pushagent) {
        SPUtils.put(context, "pushagent", pushagent);
    }

    public static int getReaderid(Context context) {
        return (int) SPUtils.get(context, "readerid", -1);
    }

    public static void setReaderid(Context context, int readerid) {
        SPUtils.put(context, "readerid", readerid);
    }

    /**
     * Location values are stored and returned as strings, so any arithmetic on them needs parsing
     * first.
     */
    public static String getLocationX(Context context) {
        return (String) SPUtils.get(context, "latitude", "116.401394");
    }

    public static String getLocationY(Context context) {
        return (String) SPUtils.get(context, "longitude", "39.914492");
    }

    public static void removeRdrLibId(Context context) {
        SPUtils.remove(context, "RdrLIBID");
    }

    public static void removeLibID(Context context) {
        SPUtils.remove(context, "LIBID");

    }

    public static void removeUnvID(Context context) {
        SPUtils.remove(context, "UNVID");

    }

    public static void removeKey(Context context) {
        SPUtils.remove(context, "key");

    }

    /**
     * Writes false instead of removing the key; for login_status this reads the same as the
     * default false.
     */
    public static void removeStatus(Context context) {
        SPUtils.put(context, "login_status", false);

    }

    /**
     * Writes false rather than removing the key, so isPushAgentStatus then returns false, whereas
     * a removed key would fall back to its default true.
     */
    public static void removePushAgentStatus(Context context) {
        SPUtils.put(context, "pushagent", false);

    }

    public static void removeReaderid(Context context) {
        SPUtils.remove(context, "readerid");

    }

    public static void removeContact(Context context) {
        SPUtils.remove(context, "Contacts");

    }

    /**
     * getCouponItem passes -1 as its default, outside any list index.
     */
    public static void setCouponItem(Context context, int item) {
        SPUtils.put(context, "couponitem", item);
    }

    public static int getCouponItem(Context context) {
        return (int)SPUtils.get(context, "couponitem", -1);
    }
}
