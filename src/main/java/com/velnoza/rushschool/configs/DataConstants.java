/*
 * Holds request and result codes, string keys and label lists used when moving between screens,
 * plus helpers that build picker lists of day, timing, hour and minute labels. Each list helper
 * builds a new ArrayList on every call, so a caller may change it freely. The hour and minute
 * helpers either return every slot or, when their flag is false, drop slots already past according
 * to the clock Calendar reports during the call.
 */
package com.velnoza.rushschool.configs;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 数据静态常量
 */
public class DataConstants {
    public static final int CHANGE_NAME=1;//修改昵称标示
    public static final int CHANGE_MAJOR=4;//修改专业标示
    public static final int CAMERA_REQUEST=200;//拍照
    public static final int PHOTO_REQUEST=201;//相册选择
    public static final int  PHOTO_CLIP = 202;//系统图片裁剪
    public static final int CAMERA_PIC=203;//系统拍照

    /**
     * 登录界面跳转
     */
    public static final int LOGIN_REQUESTCODE1=60;
    /**
     * Codes 60 to 63 form one block; codes are matched by number, so each one has to stay distinct
     * from any code it is compared against.
     */
    public static final int LOGIN_REQUESTCODE2=61;
    public static final int LOGIN_REQUESTCODEPUBLISH=62;
    public static final int  LOGIN_REQUESTCODEBOOK=63;

    /**
     * 发布书籍拍照
     */
    public static final int PUBLISHBOOK_REQUESTCODE=64;
    /**
     * 发布书籍跳转频道
     */
    public static final int PUBLISHBOOKPRICE_REQUESTCODE=65;
    public static final int RESULTOK = 66;
    public static final int RESULTOK_SCAN = 67;
    public static final int RESULTOK_PASSWORD = 68;

    /**
     * Full strings prefixed with the app package rather than int codes.
     */
    public static final String TASKDETAIL = "com.velnoza.rushschool.taskdetail";
    public static final String PAYSUCCESS = "com.velnoza.rushschool.paysuccess";
    public static final String EVALUATESUCCESS = "com.velnoza.rushschool.evaluate";

    public static final int INTENT_FROM_MAIN = 1002;//从主界面进入登陆界面
    public static final int RESULT_NAME = 1008;//修改昵称结果
    public static final int FROM_INFORMATION = 1010;//从资料完善界面跳转到修改界面
    public static final int RESULT_MAJOR = 1009;//修改专业结果
    public static final int RESULT_SCHOOL = 1011;//修改学校结果

    public static final int PUBLISH_BOOK = 100;

    /**
     * Sequential codes from 68 upward; 68 has the same value as RESULTOK_PASSWORD.
     */
    public static final int MINEFRAGMENT = 68;
    public static final int MINEQIANBAO = 69;
    public static final int PUSHFEEDBACK = 70;
    public static final int MINEMESSAGE = 71;
    public static final int MINETRENDSWALL = 72;
    public static final int MINECOUPON = 73;
    public static final int MINETIXIAN = 74;
    public static final int MINEPAYMENT = 75;
    public static final int MINERECHARGE = 76;
    public static final int LIBRARYBORROW = 78;
    public static final int MINEQIANBAOPASSWORD = 77;
    public static final int FINDEBOOK = 79;
    public static final int MINEEBOOK = 80;
    public static final int WEBVIEW = 81;
    public static final int CONTACT = 82;
    public static final int SafeAuthen = 83;
    public static final int TOCOUPONREQUEST = 85;
    public static final int TOCOUPON = 86;
    public static final int CHANGED = 87;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 选择商圈界面跳转
     */
    public static final int FROM_SUBMIT_MISSION = 1200;
    /**
     * 省市列表
     */
    public static String[] province_array = new String[] { "北京","天津","上海","重庆","河北","山西","陕西",
            "山东", "河南", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "江西", "福建",
            "湖北", "湖南", "四川", "贵州", "云南", "广东", "海南", "甘肃", "青海", "内蒙古自治区",
            "新疆维吾尔自治区", "西藏自治区", "广西壮族自治区", "宁夏回族自治区"};
    /**
     * Returns the labels for today and tomorrow, in that order.
     */
    public static ArrayList<String> getdays_array() {
        ArrayList<String> days_array = new ArrayList<String>();
        days_array.add("今天");
        days_array.add("明天");
        return days_array;
    }
    /**
     * Returns the labels for before, on time and after, in that order.
     */
    public static ArrayList<String> getschedules_array() {
        ArrayList<String> schedules_array = new ArrayList<String>();
        schedules_array.add("之前");
        schedules_array.add("准时");
        schedules_array.add("之后");
        return schedules_array;
    }
    /**
     * With everyhour false, keeps only hours from the current hour up to num-1, zero-padded to two
     * digits with the hour suffix; for example num 24 at 14:30 gives 14点 to 23点, ten entries. With
     * everyhour true it returns all hours 0 to num-1, and a num of 0 or less gives an empty list.
     */
    public static ArrayList<String> getHourArrays( final int num,boolean everyhour) {
        ArrayList<String> numArray = new ArrayList<String>();
        String o = new String();
        if (everyhour != true) {
            numArray.clear();
            for (int i = 0; i < num; i++) {
                // The hour is read again on every pass, so the cutoff follows the clock while the
                // loop runs.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (i >= hour) {
                    o = i + "";
                    if (i >= 0 && i <= 9) {
                        o = "0" + o;
                    }
                    numArray.add(o + "点");
                }
            }
        } else {
            numArray.clear();
            for (int i = 0; i < num; i++) {
                o = i + "";
                if (i >= 0 && i <= 9) {
                    o = "0" + o;
                }
                numArray.add(o + "点");
            }
        }
        return numArray;
    }

    /**
     * Builds minute labels in steps of ten, index i standing for i*10 minutes; 0 becomes 00 and 60
     * is shown as 59. With everymin false only steps at or after the current minute stay: num 7 at
     * minute 25 gives 30分, 40分, 50分, 59分. With everymin true, num 7 gives 00分 through 50分 and then
     * 59分.
     */
    public static ArrayList<String> getMinArrays(final int num, boolean everymin) {
        ArrayList<String> numArray = new ArrayList<String>();
        String o = new String();
        if (everymin != true) {
            numArray.clear();
            for (int i = 0; i < num; i++) {
                int minute = Calendar.getInstance().get(Calendar.MINUTE);
                if (i * 10 >= minute) {
                    o = i * 10 + "";
                    if (i == 0) {
                        o = "0" + o;
                    }
                    if (o.equals("60")) {
                        o = "59";
                    }
                    numArray.add(o + "分");
                }
            }
        } else {
            numArray.clear();
            for (int i = 0; i < num; i++) {
                o = i * 10 + "";
                if (i == 0) {
                    o = "0" + o;
                }
                if (o.equals("60")) {
                    o = "59";
                }
                numArray.add(o + "分");
            }
        }
        return numArray;
    }




}
