/*
 * Carries one reply as a flat set of fields, and different requests fill different subsets of
 * them: version and download info, payment signing data, orders and their evaluations, wallet
 * entries, coupons, news, paging totals, status flags, school lookups, a person's profile and
 * order counters. Every member is a plain getter or setter with no checks, conversions or derived
 * values, so what is set is exactly what is read back. Fields a reply leaves unset keep Java
 * defaults: null for objects and lists, 0 for numbers and false for booleans. Readers must
 * null-check lists and nested beans first. Nested types come from this bean package except
 * PaymentDetail, which is imported from the utils package.
 */
package com.velnoza.rushschool.bean;

import com.velnoza.rushschool.utils.PaymentDetail;

import java.io.Serializable;
import java.util.List;

/*
 * 通用返回类「Data」
 */
public class DataResult implements Serializable {

    private String Description;//版本描述
    private String AppVersion;//版本号
    private String UpdatePath;//下载地址
    /**
     * The field and its type share the name PaymentDetail; in a type position the simple name
     * resolves to the imported utils class, while the getter and setter reach the field.
     */
    private PaymentDetail PaymentDetail;//开始支付之后返回的各种签名信息

    /**
     * Read through isEvaluate() but written through setIsEvaluate(), so JavaBeans introspection
     * reports two separate properties: evaluate, which is read-only, and isEvaluate, which is
     * write-only. The same split applies to the isExsitReciveOrder, isExsitCreateOrder, isCoupon,
     * isUnread and isActivity flags.
     */
    private boolean IsEvaluate;//订单是否已评价

    private myEvaluate myEvaluate;//用户对服务者的评价（若已评价）

    private otherEvaluate otherEvaluate;//服务者对用户的评价（若已评价）

    private List<orderlist> orderlist;//订单列表

    private ReaderInfo ReaderInfo;//服务者信息

    private OrderInfo OrderInfo;//订单信息

    private String OrderNo;//支付对应的订单号

    /**
     * Held as a double, so a sum such as 0.1 + 0.2 comes out as 0.30000000000000004; equality
     * checks on amounts need rounding or a tolerance.
     */
    private double Realmoney;//还需要支付的金额

    private List<DetailList> DetailList;//钱包明细

    private List<CouponList> CouponList;//优惠劵列表

    /**
     * A double here, while DetailList keeps its per-entry Balance as an int, so moving a value
     * from this field into a DetailList needs an explicit cast that drops the fraction; for
     * example, 12.75 becomes 12.
     */
    private double Balance;//创建订单时用的账户余额

    private List<NewsList> NewsList;

    /**
     * Both totals are stored as given, and nothing here derives TotalPage from TotalCount and
     * PageSize. So 45 records at 10 per page read as 5 pages only if the sender set 5.
     */
    private int TotalCount;//总记录数
    private int TotalPage;//总页数


    /**
     * No range is enforced on CurrentIndex or PageSize, and this class does not fix whether the
     * first page is 0 or 1.
     */
    private int CurrentIndex;//当前页
    private int PageSize;//每页显示数
    /**
     * The my and other totals are kept apart from TotalCount and TotalPage and from each other; no
     * method here sums them or checks them against one another.
     */
    private int myTotalCount;
    private int myTotalPage;
    private int otherTotalCount;
    private int otherTotalPage;


    /**
     * These flags, and isUnread and isActivity below, read false whenever a reply leaves them
     * unset, so an absent flag cannot be told apart from an explicit false.
     */
    private boolean isExsitReciveOrder;//进行中订单

    private boolean isExsitCreateOrder;//未结束订单

    private boolean isCoupon;//优惠劵

    private boolean isUnread;

    private boolean isActivity;

    /**
     * InOrder and OtherOrder stay null, not empty lists, when a reply omits them.
     */
    private List<InOrder> InOrder;

    private List<OtherOrder> OtherOrder;

    private String Content;//文字结果（余额、"success"等）

    private GPSUniversity GPSUniversity;

    private List<NearUniversity> NearUniversity;

    private List<TagList> TagList;

    /**
     * Average is an int, so a fractional mean such as 4.6 has to become 4 or 5 before it reaches
     * setAverage.
     */
    private int CommentCount;//原有评论

    private int Average;//平均评分

    private int RdrId;//服务者ID
    private String School;//毕业学校
    private String Name;//姓名
    private String Subject;//科目
    private String Major;//专业
    private String IDNum;//身份证
    private String IDNumImagePath;//身份证图片
    private boolean IsNeedAuthentic;//是否验证
    private int Sex;//性别
    private String PhotoImg;//头像
    /**
     * An unset Status stays 0, which the field comment lists as usable, so a reply that omits
     * Status reads the same as an active one.
     */
    private int Status;//0可用，1详细资料未完善，2详细资料未通过，-1不可用

    private BaseInfo BaseInfo;

    /**
     * These counters are independent of ReciveOrderCount and CreateOrderCount further down; no
     * code here keeps the two pairs in step.
     */
    private int CurrCrtOrdCount;//当前创建订单数
    private int CurrRecOrdCount;//当前接收订单数

    private int UnreadMsgCount;//未读消息数
    private int CanUseCouponCount;//可使用优惠券数

    /**
     * StartDate and EndDate are raw strings with no parsing. String.compareTo orders them
     * character by character, which matches time order only for fixed-width formats; for example,
     * a month written as 9 sorts after one written as 10 unless it is padded to 09.
     */
    private int ID;
    private int Type;
    private String ImagePath;
    private String Url;
    private String StartDate;
    private String EndDate;
    private boolean IsDel;
    private boolean IsCommon;

    /**
     * RealName and Mobilephone are stored exactly as set, with no trimming or format checks.
     */
    private String RealName;
    private String Mobilephone;

    private int ReciveOrderCount;//服务者当前接收订单数
    private int CreateOrderCount;//服务者当前创建订单数


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getUpdatePath() {
        return UpdatePath;
    }

    public void setUpdatePath(String updatePath) {
        UpdatePath = updatePath;
    }

    public PaymentDetail getPaymentDetail() {
        return PaymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        PaymentDetail = paymentDetail;
    }

    /**
     * The fully qualified return type names the bean class myEvaluate in this package, which
     * shares its name with the field.
     */
    public com.velnoza.rushschool.bean.myEvaluate getMyEvaluate() {
        return myEvaluate;
    }

    public void setMyEvaluate(com.velnoza.rushschool.bean.myEvaluate myEvaluate) {
        this.myEvaluate = myEvaluate;
    }

    public com.velnoza.rushschool.bean.otherEvaluate getOtherEvaluate() {
        return otherEvaluate;
    }

    public void setOtherEvaluate(com.velnoza.rushschool.bean.otherEvaluate otherEvaluate) {
        this.otherEvaluate = otherEvaluate;
    }

    public boolean isEvaluate() {
        return IsEvaluate;
    }

    public void setIsEvaluate(boolean isEvaluate) {
        IsEvaluate = isEvaluate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every later reader of this object; the other list getters behave the same way.
     */
    public List<com.velnoza.rushschool.bean.orderlist> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<com.velnoza.rushschool.bean.orderlist> orderlist) {
        this.orderlist = orderlist;
    }

    public com.velnoza.rushschool.bean.ReaderInfo getReaderInfo() {
        return ReaderInfo;
    }

    public void setReaderInfo(com.velnoza.rushschool.bean.ReaderInfo readerInfo) {
        ReaderInfo = readerInfo;
    }

    public com.velnoza.rushschool.bean.OrderInfo getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(com.velnoza.rushschool.bean.OrderInfo orderInfo) {
        OrderInfo = orderInfo;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public double getRealmoney() {
        return Realmoney;
    }

    public void setRealmoney(double realmoney) {
        Realmoney = realmoney;
    }

    public List<com.velnoza.rushschool.bean.DetailList> getDetailList() {
        return DetailList;
    }

    public void setDetailList(List<com.velnoza.rushschool.bean.DetailList> detailList) {
        DetailList = detailList;
    }

    public List<com.velnoza.rushschool.bean.CouponList> getCouponList() {
        return CouponList;
    }

    public void setCouponList(List<com.velnoza.rushschool.bean.CouponList> couponList) {
        CouponList = couponList;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public List<com.velnoza.rushschool.bean.NewsList> getNewsList() {
        return NewsList;
    }

    public void setNewsList(List<com.velnoza.rushschool.bean.NewsList> newsList) {
        NewsList = newsList;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public boolean isExsitReciveOrder() {
        return isExsitReciveOrder;
    }

    public void setIsExsitReciveOrder(boolean isExsitReciveOrder) {
        this.isExsitReciveOrder = isExsitReciveOrder;
    }

    public boolean isExsitCreateOrder() {
        return isExsitCreateOrder;
    }

    public void setIsExsitCreateOrder(boolean isExsitCreateOrder) {
        this.isExsitCreateOrder = isExsitCreateOrder;
    }

    public boolean isCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(boolean isCoupon) {
        this.isCoupon = isCoupon;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public void setIsUnread(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setIsActivity(boolean isActivity) {
        this.isActivity = isActivity;
    }

    public List<com.velnoza.rushschool.bean.InOrder> getInOrder() {
        return InOrder;
    }

    public void setInOrder(List<com.velnoza.rushschool.bean.InOrder> inOrder) {
        InOrder = inOrder;
    }

    public List<com.velnoza.rushschool.bean.OtherOrder> getOtherOrder() {
        return OtherOrder;
    }

    public void setOtherOrder(List<com.velnoza.rushschool.bean.OtherOrder> otherOrder) {
        OtherOrder = otherOrder;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public com.velnoza.rushschool.bean.GPSUniversity getGPSUniversity() {
        return GPSUniversity;
    }

    public void setGPSUniversity(com.velnoza.rushschool.bean.GPSUniversity GPSUniversity) {
        this.GPSUniversity = GPSUniversity;
    }

    public List<com.velnoza.rushschool.bean.NearUniversity> getNearUniversity() {
        return NearUniversity;
    }

    public void setNearUniversity(List<com.velnoza.rushschool.bean.NearUniversity> nearUniversity) {
        NearUniversity = nearUniversity;
    }

    public void setCurrentIndex(int CurrentIndex) {
        this.CurrentIndex = CurrentIndex;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public void setMyTotalCount(int myTotalCount) {
        this.myTotalCount = myTotalCount;
    }

    public void setMyTotalPage(int myTotalPage) {
        this.myTotalPage = myTotalPage;
    }

    public void setOtherTotalCount(int otherTotalCount) {
        this.otherTotalCount = otherTotalCount;
    }

    public void setOtherTotalPage(int otherTotalPage) {
        this.otherTotalPage = otherTotalPage;
    }

    public int getCurrentIndex() {
        return CurrentIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public int getMyTotalCount() {
        return myTotalCount;
    }

    public int getMyTotalPage() {
        return myTotalPage;
    }

    public int getOtherTotalCount() {
        return otherTotalCount;
    }

    public int getOtherTotalPage() {
        return otherTotalPage;
    }

    public void setTagList(List<com.velnoza.rushschool.bean.TagList> TagList) {
        this.TagList = TagList;
    }

    public void setCommentCount(int CommentCount) {
        this.CommentCount = CommentCount;
    }

    public void setAverage(int Average) {
        this.Average = Average;
    }

    public List<com.velnoza.rushschool.bean.TagList> getTagList() {
        return TagList;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public int getAverage() {
        return Average;
    }

    public void setRdrId(int RdrId) {
        this.RdrId = RdrId;
    }

    public void setSchool(String School) {
        this.School = School;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public void setMajor(String Major) {
        this.Major = Major;
    }

    public void setIDNumImagePath(String IDNumImagePath) {
        this.IDNumImagePath = IDNumImagePath;
    }

    public void setIsNeedAuthentic(boolean IsNeedAuthentic) {
        this.IsNeedAuthentic = IsNeedAuthentic;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setPhotoImg(String PhotoImg) {
        this.PhotoImg = PhotoImg;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getRdrId() {
        return RdrId;
    }

    public String getSchool() {
        return School;
    }

    public String getName() {
        return Name;
    }

    public String getSubject() {
        return Subject;
    }

    public String getMajor() {
        return Major;
    }

    public String getIDNum() {
        return IDNum;
    }

    public String getIDNumImagePath() {
        return IDNumImagePath;
    }

    /**
     * Unlike isEvaluate, this getter pairs with setIsNeedAuthentic as one bean property named
     * isNeedAuthentic; isIsDel and isIsCommon follow the same pattern with their setters.
     */
    public boolean isIsNeedAuthentic() {
        return IsNeedAuthentic;
    }

    public int getSex() {
        return Sex;
    }

    public String getPhotoImg() {
        return PhotoImg;
    }

    public int getStatus() {
        return Status;
    }

    public void setIDNum(String IDNum) {
        this.IDNum = IDNum;
    }

    public com.velnoza.rushschool.bean.BaseInfo getBaseInfo() {
        return BaseInfo;
    }

    public void setBaseInfo(com.velnoza.rushschool.bean.BaseInfo baseInfo) {
        BaseInfo = baseInfo;
    }

    public int getCurrCrtOrdCount() {
        return CurrCrtOrdCount;
    }

    public void setCurrCrtOrdCount(int currCrtOrdCount) {
        CurrCrtOrdCount = currCrtOrdCount;
    }

    public int getCurrRecOrdCount() {
        return CurrRecOrdCount;
    }

    public void setCurrRecOrdCount(int currRecOrdCount) {
        CurrRecOrdCount = currRecOrdCount;
    }

    public int getUnreadMsgCount() {
        return UnreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        UnreadMsgCount = unreadMsgCount;
    }

    public int getCanUseCouponCount() {
        return CanUseCouponCount;
    }

    public void setCanUseCouponCount(int canUseCouponCount) {
        CanUseCouponCount = canUseCouponCount;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public void setIsDel(boolean IsDel) {
        this.IsDel = IsDel;
    }

    public void setIsCommon(boolean IsCommon) {
        this.IsCommon = IsCommon;
    }

    public int getID() {
        return ID;
    }

    public int getType() {
        return Type;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getUrl() {
        return Url;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean isIsDel() {
        return IsDel;
    }

    public boolean isIsCommon() {
        return IsCommon;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setMobilephone(String Mobilephone) {
        this.Mobilephone = Mobilephone;
    }

    public void setReciveOrderCount(int ReciveOrderCount) {
        this.ReciveOrderCount = ReciveOrderCount;
    }

    public void setCreateOrderCount(int CreateOrderCount) {
        this.CreateOrderCount = CreateOrderCount;
    }

    public String getRealName() {
        return RealName;
    }

    public String getMobilephone() {
        return Mobilephone;
    }

    public int getReciveOrderCount() {
        return ReciveOrderCount;
    }

    public int getCreateOrderCount() {
        return CreateOrderCount;
    }
}
