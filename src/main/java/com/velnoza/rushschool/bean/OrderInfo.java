/*
 * Holds one order record as mutable state, alongside InOrder in the same package. It has most of
 * InOrder's fields plus UntID and TagStr, but stores the four amount fields as double, times and
 * names as String, and the receive coordinates as int. Each private field has a public getter and
 * setter that pass the value straight through with no checks. The empty no-argument constructor
 * leaves every field at its Java default until setters fill it.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public  class OrderInfo implements Serializable {

    private int ID;
    /**
     * An int, like UntID in NearUniversity; 0 is both the default and a settable value.
     */
    private int UntID;
    private String OrderNo;
    private String ReOrderNo;
    private int OrderType;
    private int OrderStatus;
    private String EncryptMsg;
    private String Remark;
    /**
     * ServiceFee, Discount, Price and RealMoney are double, so sums and equality checks on them
     * can be off by tiny fractions; for example, 0.1 + 0.2 gives 0.30000000000000004. InOrder
     * keeps the same names as int.
     */
    private double ServiceFee;
    private double Discount;
    private double Price;
    private double RealMoney;
    private String EndTime;
    private String EndTimeLimit;
    /**
     * ServiceTime, ReciveTime and CreateTime, like the other time fields, are plain Strings stored
     * as given, so any format or null is accepted.
     */
    private String ServiceTime;
    private String ReciveTime;
    private String CreateTime;
    private int RdrID;
    private String RdrName;
    private String Phone;
    private String Address;
    /**
     * Left unset it stays false, so a fresh instance reads as unpaid through isPayStatus.
     */
    private boolean PayStatus;                     //支付状态 true 表示已支付 false表示未支付
    private String PayTime;                        //支付时间
    private int PayType;                               //支付类型
    private boolean IsCancel;                     //是否取消
    private String CancelTime;                    //取消时间
    /**
     * Stays 0 until set, so an unset receiver cannot be told apart from an ID of 0.
     */
    private int ReciveRdrID;                          //表示接单人的ID
    private int CouponID;                           //优惠券
    private int Location_x;                         //发单人的x
    private int Location_y;                        //发单人的y
    /**
     * ReciveLocation_x and ReciveLocation_y are int here but Object in InOrder. A value taken from
     * InOrder.getReciveLocation_x() must be checked and cast, for example to Integer, which then
     * unboxes, before it can go into setReciveLocation_x.
     */
    private int ReciveLocation_x;
    private int ReciveLocation_y;
    private String OtherPhoto;                    //对方头像
    private int OtherSex;                         //性别
    private double OtherDistance;                  //距离
    /**
     * A String here but Object in InOrder, so copying from InOrder needs a type check before the
     * cast.
     */
    private String OtherSchool;
    private int OtherReciveOrderCount;            //接单数量
    private int OtherSendOrderCount;              //送单数量


    /**
     * These accessors sit above their field's declaration; Java resolves fields regardless of
     * where they appear in the class body, so that order has no effect.
     */
    public String getTagStr() {
        return TagStr;
    }

    /**
     * The parameter is tagStr with a lower-case t, so the bare TagStr on the left names the field.
     * Renaming the parameter to TagStr would make this a self-assignment and leave the field null.
     */
    public void setTagStr(String tagStr) {
        TagStr = tagStr;
    }

    private String TagStr;                        //标签字符串


    /**
     * Runs no code, so a fresh instance has getPrice() returning 0.0, getOrderNo() returning null
     * and isIsCancel() returning false. Because it is declared explicitly, a no-argument
     * constructor stays available even if other constructors are added.
     */
    public OrderInfo(){
    }

        public int getID() {
            return ID;
        }

        /**
         * Uses this.ID because the parameter ID shadows the field. The other setters take
         * lower-camel parameter names and can assign the field without this.
         */
        public void setID(int ID) {
            this.ID = ID;
        }

        public int getUntID() {
            return UntID;
        }

        public void setUntID(int untID) {
            UntID = untID;
        }

        public String getOrderNo() {
            return OrderNo;
        }

        public void setOrderNo(String orderNo) {
            OrderNo = orderNo;
        }

        public String getReOrderNo() {
            return ReOrderNo;
        }

        public void setReOrderNo(String reOrderNo) {
            ReOrderNo = reOrderNo;
        }

        public int getOrderType() {
            return OrderType;
        }

        public void setOrderType(int orderType) {
            OrderType = orderType;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            OrderStatus = orderStatus;
        }

        public String getEncryptMsg() {
            return EncryptMsg;
        }

        public void setEncryptMsg(String encryptMsg) {
            EncryptMsg = encryptMsg;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public double getServiceFee() {
            return ServiceFee;
        }

        public void setServiceFee(double serviceFee) {
            ServiceFee = serviceFee;
        }

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double discount) {
            Discount = discount;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public double getRealMoney() {
            return RealMoney;
        }

        public void setRealMoney(double realMoney) {
            RealMoney = realMoney;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getEndTimeLimit() {
            return EndTimeLimit;
        }

        public void setEndTimeLimit(String endTimeLimit) {
            EndTimeLimit = endTimeLimit;
        }

        public String getServiceTime() {
            return ServiceTime;
        }

        public void setServiceTime(String serviceTime) {
            ServiceTime = serviceTime;
        }

        public String getReciveTime() {
            return ReciveTime;
        }

        public void setReciveTime(String reciveTime) {
            ReciveTime = reciveTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getRdrID() {
            return RdrID;
        }

        public void setRdrID(int rdrID) {
            RdrID = rdrID;
        }

        public String getRdrName() {
            return RdrName;
        }

        public void setRdrName(String rdrName) {
            RdrName = rdrName;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public boolean isPayStatus() {
            return PayStatus;
        }

        public void setPayStatus(boolean payStatus) {
            PayStatus = payStatus;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public int getPayType() {
            return PayType;
        }

        public void setPayType(int payType) {
            PayType = payType;
        }

        public boolean isIsCancel() {
            return IsCancel;
        }

        public void setIsCancel(boolean isCancel) {
            IsCancel = isCancel;
        }

        public String getCancelTime() {
            return CancelTime;
        }

        public void setCancelTime(String cancelTime) {
            CancelTime = cancelTime;
        }

        public int getReciveRdrID() {
            return ReciveRdrID;
        }

        public void setReciveRdrID(int reciveRdrID) {
            ReciveRdrID = reciveRdrID;
        }

        public int getCouponID() {
            return CouponID;
        }

        public void setCouponID(int couponID) {
            CouponID = couponID;
        }

        public int getLocation_x() {
            return Location_x;
        }

        public void setLocation_x(int location_x) {
            Location_x = location_x;
        }

        public int getLocation_y() {
            return Location_y;
        }

        public void setLocation_y(int location_y) {
            Location_y = location_y;
        }

        public int getReciveLocation_x() {
            return ReciveLocation_x;
        }

        public void setReciveLocation_x(int reciveLocation_x) {
            ReciveLocation_x = reciveLocation_x;
        }

        public int getReciveLocation_y() {
            return ReciveLocation_y;
        }

        public void setReciveLocation_y(int reciveLocation_y) {
            ReciveLocation_y = reciveLocation_y;
        }

        public String getOtherPhoto() {
            return OtherPhoto;
        }

        public void setOtherPhoto(String otherPhoto) {
            OtherPhoto = otherPhoto;
        }

        public int getOtherSex() {
            return OtherSex;
        }

        public void setOtherSex(int otherSex) {
            OtherSex = otherSex;
        }

        public double getOtherDistance() {
            return OtherDistance;
        }

        public void setOtherDistance(double otherDistance) {
            OtherDistance = otherDistance;
        }

        public String getOtherSchool() {
            return OtherSchool;
        }

        public void setOtherSchool(String otherSchool) {
            OtherSchool = otherSchool;
        }

        public int getOtherReciveOrderCount() {
            return OtherReciveOrderCount;
        }

        public void setOtherReciveOrderCount(int otherReciveOrderCount) {
            OtherReciveOrderCount = otherReciveOrderCount;
        }

        public int getOtherSendOrderCount() {
            return OtherSendOrderCount;
        }

        public void setOtherSendOrderCount(int otherSendOrderCount) {
            OtherSendOrderCount = otherSendOrderCount;
        }
}
