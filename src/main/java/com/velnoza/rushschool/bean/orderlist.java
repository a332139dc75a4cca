/*
 * Holds one order record as plain mutable state: setters store their arguments unchanged and
 * getters return them, with no validation or derived values. Compared with OtherOrder, it keeps
 * ServiceTime, ReciveTime and CancelTime as Strings and ReciveRdrID, CouponID and the Recive
 * locations as ints. It also adds OtherPhone and drops RdrName and Phone. Because those ints are
 * primitive, an unset value reads as 0 rather than null, so absence and a real 0 look the same. No
 * serialVersionUID is declared, so any field change alters the derived one.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class orderlist implements Serializable{

    /**
     * ID defaults to 0 until setID runs; nothing keeps it positive or unique.
     */
    private int ID;
    private String OrderNo;
    private String ReOrderNo;
    /**
     * OrderType and OrderStatus are plain ints with no defined code set, and any value is stored.
     */
    private int OrderType;
    private int OrderStatus;
    private String EncryptMsg;
    private String Remark;
    /**
     * The four amounts are independent ints; setting Price 10 and Discount 3 does not set
     * RealMoney, which stays 0 until its own setter runs.
     */
    private int ServiceFee;
    private int Discount;
    private int Price;
    private int RealMoney;
    /**
     * EndTime, EndTimeLimit, ServiceTime, ReciveTime, CreateTime, PayTime and CancelTime are all
     * Strings that nothing here parses or compares.
     */
    private String EndTime;
    private String EndTimeLimit;
    private String ServiceTime;
    private String ReciveTime;
    private String CreateTime;
    private int RdrID;
    private String Address;
    /**
     * PayStatus and IsCancel are primitive booleans that read false until set.
     */
    private boolean PayStatus;
    private String PayTime;
    private int PayType;
    private boolean IsCancel;
    private String CancelTime;
    /**
     * ReciveRdrID and CouponID are ints, so an order with no value for them reports 0, not null.
     */
    private int ReciveRdrID;
    private int CouponID;
    private int Location_x;
    private int Location_y;
    /**
     * ReciveLocation_x and ReciveLocation_y are ints, like Location_x and Location_y, so none of
     * the four coordinates can carry a fraction.
     */
    private int ReciveLocation_x;
    private int ReciveLocation_y;
    private String Tags;
    private String OtherPhoto;
    private int OtherSex;
    /**
     * OtherPhone, OtherDistance and OtherSchool are typed Object and may hold any reference, null
     * by default, so callers must check the runtime type before casting.
     */
    private Object OtherPhone;
    private Object OtherDistance;
    private Object OtherSchool;
    private int OtherReciveOrderCount;
    private int OtherSendOrderCount;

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

    public void setServiceTime(String ServiceTime) {
        this.ServiceTime = ServiceTime;
    }

    public void setReciveTime(String ReciveTime) {
        this.ReciveTime = ReciveTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setRdrID(int RdrID) {
        this.RdrID = RdrID;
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

    public void setCancelTime(String CancelTime) {
        this.CancelTime = CancelTime;
    }

    /**
     * Takes a primitive int, so passing a null Integer throws NullPointerException during unboxing
     * before this body runs.
     */
    public void setReciveRdrID(int ReciveRdrID) {
        this.ReciveRdrID = ReciveRdrID;
    }

    public void setCouponID(int CouponID) {
        this.CouponID = CouponID;
    }

    public void setLocation_x(int Location_x) {
        this.Location_x = Location_x;
    }

    public void setLocation_y(int Location_y) {
        this.Location_y = Location_y;
    }

    public void setReciveLocation_x(int ReciveLocation_x) {
        this.ReciveLocation_x = ReciveLocation_x;
    }

    public void setReciveLocation_y(int ReciveLocation_y) {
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

    public void setOtherPhone(Object OtherPhone) {
        this.OtherPhone = OtherPhone;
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

    public String getServiceTime() {
        return ServiceTime;
    }

    public String getReciveTime() {
        return ReciveTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getRdrID() {
        return RdrID;
    }

    public String getAddress() {
        return Address;
    }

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
     * Named isIsCancel because the field is IsCancel; JavaBeans introspection pairs it with
     * setIsCancel as the property isCancel.
     */
    public boolean isIsCancel() {
        return IsCancel;
    }

    public String getCancelTime() {
        return CancelTime;
    }

    public int getReciveRdrID() {
        return ReciveRdrID;
    }

    public int getCouponID() {
        return CouponID;
    }

    public int getLocation_x() {
        return Location_x;
    }

    public int getLocation_y() {
        return Location_y;
    }

    public int getReciveLocation_x() {
        return ReciveLocation_x;
    }

    public int getReciveLocation_y() {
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

    /**
     * Returns the stored reference unchanged, or null if setOtherPhone was never called.
     */
    public Object getOtherPhone() {
        return OtherPhone;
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
     * No equals, hashCode or toString is defined, so two orders with equal fields still compare
     * unequal.
     */
    public int getOtherSendOrderCount() {
        return OtherSendOrderCount;
    }
}
