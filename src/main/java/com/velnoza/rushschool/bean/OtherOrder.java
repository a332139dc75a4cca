/*
 * Holds one order record as plain mutable state: each private field has a public setter that
 * stores its argument as given and a getter that returns it unchanged. No validation, conversion
 * or derived value appears anywhere in the class. Nothing ties the fields together, so callers may
 * set any subset in any order, and a field never set reads as 0, false or null according to its
 * Java type. This record carries RdrName and Phone, which orderlist lacks, while orderlist carries
 * OtherPhone, which this class lacks. No serialVersionUID is declared, so Java derives one from
 * the class shape, and adding, removing or retyping a field stops older serialized instances from
 * being read back.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class OtherOrder implements Serializable{

    /**
     * ID is an int, so an instance whose setID was never called reports 0, and that cannot be told
     * apart from a real ID of 0.
     */
    private int ID;
    private String OrderNo;
    private String ReOrderNo;
    /**
     * OrderType and OrderStatus are bare ints; this class defines no set of allowed codes and
     * stores any value, negative ones included.
     */
    private int OrderType;
    private int OrderStatus;
    private String EncryptMsg;
    private String Remark;
    /**
     * ServiceFee, Discount, Price and RealMoney are independent ints with no rule linking them;
     * Price 10, Discount 3 and RealMoney 20 are all stored as given, and none can hold a fraction.
     */
    private int ServiceFee;
    private int Discount;
    private int Price;
    private int RealMoney;
    /**
     * EndTime, EndTimeLimit, CreateTime and PayTime are Strings; no format is parsed or checked,
     * so ordering or comparing them is left to the caller.
     */
    private String EndTime;
    private String EndTimeLimit;
    /**
     * ServiceTime, ReciveTime, CancelTime, ReciveRdrID, CouponID, the Recive locations,
     * OtherDistance and OtherSchool are typed Object. Their getters return whatever was stored,
     * null included, so callers must check the runtime type before casting. In orderlist the same
     * names are String or int, except OtherDistance and OtherSchool, so values cannot be passed
     * between the two classes without conversion.
     */
    private Object ServiceTime;
    private Object ReciveTime;
    private String CreateTime;
    private int RdrID;
    private String RdrName;
    private String Phone;
    private String Address;
    /**
     * PayStatus and IsCancel are primitive booleans, so an unset flag reads false rather than
     * null.
     */
    private boolean PayStatus;
    private String PayTime;
    private int PayType;
    private boolean IsCancel;
    private Object CancelTime;
    private Object ReciveRdrID;
    private Object CouponID;
    /**
     * Location_x and Location_y are ints, unlike ReciveLocation_x and ReciveLocation_y, so reading
     * both pairs the same way needs a runtime type check on the second pair.
     */
    private int Location_x;
    private int Location_y;
    private Object ReciveLocation_x;
    private Object ReciveLocation_y;
    private String Tags;
    private String OtherPhoto;
    private int OtherSex;
    private Object OtherDistance;
    private Object OtherSchool;
    /**
     * Both counts are ints with no lower bound; any value passed to their setters is kept,
     * negative ones included.
     */
    private int OtherReciveOrderCount;
    private int OtherSendOrderCount;

    /**
     * Every setter overwrites its field without checks, so a later call replaces an earlier one,
     * and null is accepted for String and Object fields.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setReOrderNo(String ReOrderNo) {
        this.ReOrderNo = ReOrderNo;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public void setEncryptMsg(String EncryptMsg) {
        this.EncryptMsg = EncryptMsg;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setServiceFee(int ServiceFee) {
        this.ServiceFee = ServiceFee;
    }

    public void setDiscount(int Discount) {
        this.Discount = Discount;
    }

    public void setPrice(int Price) {
        this.Price = Price;
    }

    public void setRealMoney(int RealMoney) {
        this.RealMoney = RealMoney;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public void setEndTimeLimit(String EndTimeLimit) {
        this.EndTimeLimit = EndTimeLimit;
    }

    public void setServiceTime(Object ServiceTime) {
        this.ServiceTime = ServiceTime;
    }

    public void setReciveTime(Object ReciveTime) {
        this.ReciveTime = ReciveTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setRdrID(int RdrID) {
        this.RdrID = RdrID;
    }

    public void setRdrName(String RdrName) {
        this.RdrName = RdrName;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setPayStatus(boolean PayStatus) {
        this.PayStatus = PayStatus;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public void setIsCancel(boolean IsCancel) {
        this.IsCancel = IsCancel;
    }

    public void setCancelTime(Object CancelTime) {
        this.CancelTime = CancelTime;
    }

    public void setReciveRdrID(Object ReciveRdrID) {
        this.ReciveRdrID = ReciveRdrID;
    }

    public void setCouponID(Object CouponID) {
        this.CouponID = CouponID;
    }

    public void setLocation_x(int Location_x) {
        this.Location_x = Location_x;
    }

    public void setLocation_y(int Location_y) {
        this.Location_y = Location_y;
    }

    public void setReciveLocation_x(Object ReciveLocation_x) {
        this.ReciveLocation_x = ReciveLocation_x;
    }

    public void setReciveLocation_y(Object ReciveLocation_y) {
        this.ReciveLocation_y = ReciveLocation_y;
    }

    public void setTags(String Tags) {
        this.Tags = Tags;
    }

    public void setOtherPhoto(String OtherPhoto) {
        this.OtherPhoto = OtherPhoto;
    }

    public void setOtherSex(int OtherSex) {
        this.OtherSex = OtherSex;
    }

    public void setOtherDistance(Object OtherDistance) {
        this.OtherDistance = OtherDistance;
    }

    public void setOtherSchool(Object OtherSchool) {
        this.OtherSchool = OtherSchool;
    }

    public void setOtherReciveOrderCount(int OtherReciveOrderCount) {
        this.OtherReciveOrderCount = OtherReciveOrderCount;
    }

    public void setOtherSendOrderCount(int OtherSendOrderCount) {
        this.OtherSendOrderCount = OtherSendOrderCount;
    }

    /**
     * Under JavaBeans naming, getID and setID form a property named ID, because a name whose first
     * two letters are capitals keeps its case.
     */
    public int getID() {
        return ID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getReOrderNo() {
        return ReOrderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public String getEncryptMsg() {
        return EncryptMsg;
    }

    public String getRemark() {
        return Remark;
    }

    public int getServiceFee() {
        return ServiceFee;
    }

    public int getDiscount() {
        return Discount;
    }

    public int getPrice() {
        return Price;
    }

    public int getRealMoney() {
        return RealMoney;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getEndTimeLimit() {
        return EndTimeLimit;
    }

    public Object getServiceTime() {
        return ServiceTime;
    }

    public Object getReciveTime() {
        return ReciveTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getRdrID() {
        return RdrID;
    }

    public String getRdrName() {
        return RdrName;
    }

    public String getPhone() {
        return Phone;
    }

    public String getAddress() {
        return Address;
    }

    /**
     * Returns false both for an explicit false and for a flag whose setter was never called.
     */
    public boolean isPayStatus() {
        return PayStatus;
    }

    public String getPayTime() {
        return PayTime;
    }

    public int getPayType() {
        return PayType;
    }

    /**
     * The doubled prefix comes from the field name IsCancel; JavaBeans introspection pairs this
     * getter with setIsCancel as the property isCancel.
     */
    public boolean isIsCancel() {
        return IsCancel;
    }

    public Object getCancelTime() {
        return CancelTime;
    }

    public Object getReciveRdrID() {
        return ReciveRdrID;
    }

    public Object getCouponID() {
        return CouponID;
    }

    public int getLocation_x() {
        return Location_x;
    }

    public int getLocation_y() {
        return Location_y;
    }

    public Object getReciveLocation_x() {
        return ReciveLocation_x;
    }

    public Object getReciveLocation_y() {
        return ReciveLocation_y;
    }

    public String getTags() {
        return Tags;
    }

    public String getOtherPhoto() {
        return OtherPhoto;
    }

    public int getOtherSex() {
        return OtherSex;
    }

    public Object getOtherDistance() {
        return OtherDistance;
    }

    public Object getOtherSchool() {
        return OtherSchool;
    }

    public int getOtherReciveOrderCount() {
        return OtherReciveOrderCount;
    }

    /**
     * No equals, hashCode or toString is defined, so instances compare by identity and print in
     * Object's default form.
     */
    public int getOtherSendOrderCount() {
        return OtherSendOrderCount;
    }
}
