/*
 * Holds one order record as plain mutable state. Each of the 38 private fields has a public setter
 * that stores its argument unchanged and a public getter that returns it; the two booleans use
 * is-prefixed getters. No method checks values, derives values or links one field to another.
 * Setters can be called in any order, and a field never set keeps its Java default of 0, 0.0,
 * false or null. Implementing Serializable lets whole instances pass through Java object
 * serialization.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping any field changes that value, and objects serialized before the change then
 * fail to deserialize with InvalidClassException.
 */
public class InOrder implements Serializable {

    /**
     * Each setter's parameter has exactly the field's name and shadows it, which is why every
     * setter writes this.X = X. Dropping this. would assign the parameter to itself and leave the
     * field unchanged.
     */
    private int ID;
    private String OrderNo;
    private String ReOrderNo;
    private int OrderType;
    private int OrderStatus;
    /**
     * Stored and returned exactly as given; no encoding or decoding happens in this class.
     */
    private String EncryptMsg;
    private String Remark;
    /**
     * ServiceFee, Discount, Price and RealMoney are int here, while OrderInfo holds the same names
     * as double. Moving an OrderInfo RealMoney of 12.5 into setRealMoney needs an explicit (int)
     * cast, which truncates it to 12.
     */
    private int ServiceFee;
    private int Discount;
    private int Price;
    private int RealMoney;
    private String EndTime;
    private String EndTimeLimit;
    /**
     * ServiceTime, ReciveTime, RdrName, Phone, CancelTime, ReciveLocation_x, ReciveLocation_y and
     * OtherSchool are typed Object. Their setters accept a value of any type, so a caller of the
     * matching getter must check the runtime type with instanceof before casting, or risk
     * ClassCastException. OrderInfo types these same names as String or int.
     */
    private Object ServiceTime;
    private Object ReciveTime;
    private String CreateTime;
    private int RdrID;
    private Object RdrName;
    private Object Phone;
    private String Address;
    /**
     * Defaults to false, so an instance whose setPayStatus was never called reads the same through
     * isPayStatus as one explicitly set to false.
     */
    private boolean PayStatus;
    private String PayTime;
    private int PayType;
    /**
     * The getter is isIsCancel, the is prefix plus the field name, so JavaBeans introspection
     * reports a property named isCancel.
     */
    private boolean IsCancel;
    private Object CancelTime;
    private int ReciveRdrID;
    private int CouponID;
    /**
     * Location_x and Location_y are int, unlike the double Location_X and Location_Y of
     * NearUniversity. A fractional coordinate must be rounded or cast by the caller before it
     * reaches setLocation_x, and a cast turns 3.9 into 3.
     */
    private int Location_x;
    private int Location_y;
    private Object ReciveLocation_x;
    private Object ReciveLocation_y;
    /**
     * Tags is one String and nothing here splits it; OrderInfo has a TagStr field instead of a
     * Tags field.
     */
    private String Tags;
    private String OtherPhoto;
    private int OtherSex;
    /**
     * OtherDistance is the only floating-point field in this class; every other numeric field is
     * int.
     */
    private double OtherDistance;
    private Object OtherSchool;
    private int OtherReciveOrderCount;
    private int OtherSendOrderCount;

    /**
     * None of the setters below rejects zero, negative or null input; for example, setPrice(-5)
     * stores -5 and getPrice() then returns -5.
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

    public void setRdrName(Object RdrName) {
        this.RdrName = RdrName;
    }

    public void setPhone(Object Phone) {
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

    public void setOtherDistance(double OtherDistance) {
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

    public Object getRdrName() {
        return RdrName;
    }

    public Object getPhone() {
        return Phone;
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

    public boolean isIsCancel() {
        return IsCancel;
    }

    public Object getCancelTime() {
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

    public double getOtherDistance() {
        return OtherDistance;
    }

    public Object getOtherSchool() {
        return OtherSchool;
    }

    public int getOtherReciveOrderCount() {
        return OtherReciveOrderCount;
    }

    public int getOtherSendOrderCount() {
        return OtherSendOrderCount;
    }
}
