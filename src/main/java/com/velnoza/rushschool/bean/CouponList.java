/*
 * Holds one coupon's values as Serializable fields with getters and setters and no logic. Money
 * amounts are doubles, and the validity and creation times are plain Strings, so callers must
 * parse them before comparing or doing arithmetic.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class CouponList implements Serializable {

    private int CouponID;
    /**
     * Type is a String while Coupontype and LimitType are ints; they are separate fields, and
     * setting one never changes the others.
     */
    private String Type;
    private String DiscountCode;
    /**
     * DiscountMoney and LimitMoney are doubles, so arithmetic on them can carry binary rounding:
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double DiscountMoney;
    private String ValidityStartTime;
    private String ValidityEndTime;
    private double LimitMoney;
    private String CreateTime;
    private String ReaderList;
    private int Status;
    private int Coupontype;

    /**
     * LimitType's accessors appear before its declaration below, which Java allows; it reads 0
     * until set.
     */
    public int getLimitType() {
        return LimitType;
    }

    public void setLimitType(int limitType) {
        LimitType = limitType;
    }
    private int LimitType;

    public int getCoupontype() {
        return Coupontype;
    }

    public void setCoupontype(int coupontype) {
        Coupontype = coupontype;
    }

    public void setCouponID(int CouponID) {
        this.CouponID = CouponID;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setDiscountCode(String DiscountCode) {
        this.DiscountCode = DiscountCode;
    }

    public void setDiscountMoney(double DiscountMoney) {
        this.DiscountMoney = DiscountMoney;
    }

    public void setValidityStartTime(String ValidityStartTime) {
        this.ValidityStartTime = ValidityStartTime;
    }

    public void setValidityEndTime(String ValidityEndTime) {
        this.ValidityEndTime = ValidityEndTime;
    }

    public void setLimitMoney(double LimitMoney) {
        this.LimitMoney = LimitMoney;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setReaderList(String ReaderList) {
        this.ReaderList = ReaderList;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getCouponID() {
        return CouponID;
    }

    public String getType() {
        return Type;
    }

    public String getDiscountCode() {
        return DiscountCode;
    }

    public double getDiscountMoney() {
        return DiscountMoney;
    }

    public String getValidityStartTime() {
        return ValidityStartTime;
    }

    public String getValidityEndTime() {
        return ValidityEndTime;
    }

    public double getLimitMoney() {
        return LimitMoney;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getReaderList() {
        return ReaderList;
    }

    public int getStatus() {
        return Status;
    }
}
