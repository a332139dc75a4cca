/*
 * Holds the server root and the relative API paths the app requests, grouped by path prefix into
 * student, order, payment and page-view calls. Every path begins with a slash and httpRoot has no
 * trailing slash, so joining root and path by plain concatenation yields a single separator.
 */
package com.velnoza.rushschool.configs;

/**
 * 本系统接口常量
 */
public class UrlConstants {

    /**
     * Changing this root redirects every path below at once, since the paths carry no host of
     * their own.
     */
    public static final String httpRoot = "http://api.example";



    /**
     * 学校列表
     */
    public static final String UniversityList = "/University/GetUniversityList";


    /**
     * 登陆接口
     */
    public static final String Login = "/Student/Login";

    /**
     * 用户资料
     */
    public static final String StuInfo = "/Student/StuInfo";
    /**
     * 用户基本信息
     */
    public static final String BaseInfo = "/Student/BaseInfo";
    /**
     * 修改基本信息
     */
    public static final String UptBaseInfo = "/Student/UptBaseInfo";


    /**
     * 修改真实姓名
     */
    public static final String UptRealName = "/Student/UptRealName";


    /**
     * 发送手机验证码
     */
    public static final String SendPhoneCode = "/Student/SendPhoneCode";




    /**
     * 消息列表
     */
    public static final String ReaderMsgList = "/Student/ReaderMsgList";
    /**
     * 消息删除
     */
    public static final String DelReaderMsg = "/Student/DelReaderMsg";
    /**
     * 消息标记已读
     */
    public static final String ReadMsg = "/Student/ReadMsg";


    /**
     * 优惠券列表
     */
    public static final String ReaderCouponList = "/Student/ReaderCouponList";
    /**
     * 查询余额
     */
    public static final String GetBanlance = "/Student/GetBanlance";
    /**
     * 申请提现
     */
    public static final String ApplyForMoney = "/Student/ApplyForMoney";
    /**
     * 基本资料
     */
    public static final String AccountInfo = "/Student/AccountInfo";
    /**
     * 认证信息
     */
    public static final String AuthenticationInfo = "/Student/AuthenticationInfo";
    /**
     *添加实名认证信息
     */
    public static final String SubAuthentication = "/Student/SubAuthentication";
    /**
     *评论标签
     */
    public static final String GetEvaluatTag = "/Student/GetEvaluatTag";
    /**
     *主页信息
     */
    public static final String HomePage = "/Student/HomePage";
    /**
     *左侧菜单根据学校ID获取
     */
    public static final String LeftPage = "/Student/LeftPage";
    /**
     *添加预约表
     */
    public static final String SubOrder = "/Order/SubOrder";
    /**
     *订单列表
     */
    public static final String GetOrderList = "/Order/GetOrderList";
    /**
     *订单详情
     */
    public static final String OrderDetail = "/Order/OrderDetail";
    public static final String GetUntAds = "/Order/GetUntAds";
    /**
     * Name and path differ; searches for the server route should use the path string.
     */
    public static final String IsHaveNewTask = "/Order/Task";
    /**
     * Written with a lowercase order segment unlike the other order paths; on a server that
     * matches paths case-sensitively this is a different route, so keep the case as it is.
     */
    public static final String GetOrderEvaluate = "/order/GetOrderEvaluate";
    /**
     *认领任务
     */
    public static final String ReciveOrder = "/Order/ReciveOrder";
    /**
     *订单付款
     */
    public static final String PayOrder = "/Order/PayOrder";
    /**
     *提交评价
     */
    public static final String SubEvaluate = "/Student/SubEvaluate";
    /**
     * Payment calls share the /Pay prefix, separate from the order payment path PayOrder under
     * /Order.
     */
    public static final String SyncNotify = "/Pay/SyncNotify";
    public static final String IsSetPayPwd = "/Pay/IsSetPayPwd";
    public static final String SetPayPassword = "/Pay/SetPayPassword";

    /**
     * These paths under /ShowView take the same root as the API calls above.
     */
    public static final String AboutUs = "/ShowView/AboutUs";
    public static final String Feedback = "/ShowView/Feedback";
    public static final String UseDescribe = "/ShowView/UseDescribe";
    public static final String Activity = "/ShowView/Activity";
    public static final String Questions = "/ShowView/Questions";

    /**
     * Complaint and report submissions also sit under /ShowView rather than /Student.
     */
    public static final String SubComplain = "/ShowView/SubComplain";
    public static final String SubReport = "/ShowView/SubReport";

    /**
     * Pay password checks and changes sit under /Pay, while order cancel, listing and deletion sit
     * under /Order.
     */
    public static final String ValidatePwd = "/Pay/ValidatePwd";
    public static final String UpdPayPassword = "/Pay/UpdPayPassword";
    public static final String CancelOrder = "/Order/CancelOrder";
    public static final String GetMyOrder = "/Order/GetMyOrder";
    public static final String DeleteOrder = "/Order/DeleteOrder";
}
