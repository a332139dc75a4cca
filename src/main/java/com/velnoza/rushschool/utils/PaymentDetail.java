/*
 * Serializable holder for one payment record: amount, fee, status, payer and merchant identifiers,
 * notify URLs, times, order numbers and a nested TenPayPayRequest. Each field has a plain getter
 * and setter with no validation or derived values, so every field keeps its Java default until it
 * is set.
 */
package com.velnoza.rushschool.utils;

import java.io.Serializable;

/**
 * Payment details.
 */
public class PaymentDetail implements Serializable {
/**
 * Paymoney is a double, while Fee is an int and Returnmoney is a String, so the three
 * money-related values use different types.
 */
private double Paymoney;//Payment amount
    private int Fee;//current channel payment fee
    private String Returnmoney;
    /**
     * Stored as an unparsed String; neither this field nor PayTime is format-checked here.
     */
    private String  ReceiveTime;//receive time
    private String RdrName;//Consignee name
    private String ProductDescribe;//Order product description
    private boolean PayStatus;//Payment status
    private  String  Merchantid; //Merchant payment code
    private  int PayType;//Payment method
    private String Asyncnotifyurl;//Backend alerts
    private String PayTime;//Payment time
    private String OrderNo;//order no
    private  String   KeyValue;
     private  String     Notifyurl;//page notify url
    private String Remark;//remark
    private int  PaymentID;//payment id
    private String PayGateway;//Payment gateway
    private  String  Source;//payment source
    /**
     * Pairs with RdrName, but the two are set and read independently, so nothing keeps them
     * consistent.
     */
    private  int     RdrID;

/**
 * Kept separate from OrderNo; the class neither links nor compares the two.
 */
private String  TradeNum;//Payment order no
    public TenPayPayRequest getTenPayPayRequest() {
        return TenPayPayRequest;
    }

    public void setTenPayPayRequest(TenPayPayRequest tenPayPayRequest) {
        TenPayPayRequest = tenPayPayRequest;
    }

    /**
     * The field shares its type's name, so inside this class the name TenPayPayRequest in an
     * expression means this field, while in a declaration it still names the type. Serializing a
     * PaymentDetail while this field is non-null requires TenPayPayRequest to be Serializable too,
     * or ObjectOutputStream throws NotSerializableException.
     */
    private  TenPayPayRequest TenPayPayRequest;


    public void setFee(int fee) {
        Fee = fee;
    }

    public void setReturnmoney(String returnmoney) {
        Returnmoney = returnmoney;
    }


    public void setPaymoney(double paymoney) {
        Paymoney = paymoney;
    }

    public void setRdrName(String rdrName) {
        RdrName = rdrName;
    }

    public void setReceiveTime(String receiveTime) {
        ReceiveTime = receiveTime;
    }

    public void setTradeNum(String tradeNum) {
        TradeNum = tradeNum;
    }

    public void setProductDescribe(String productDescribe) {
        ProductDescribe = productDescribe;
    }

    public void setPayGateway(String payGateway) {
        PayGateway = payGateway;
    }

    public void setRdrID(int rdrID) {
        RdrID = rdrID;
    }

    public void setMerchantid(String merchantid) {
        Merchantid = merchantid;
    }

    public void setSource(String source) {
        Source = source;
    }

    public void setPayStatus(boolean payStatus) {
        PayStatus = payStatus;
    }

    public void setAsyncnotifyurl(String asyncnotifyurl) {
        Asyncnotifyurl = asyncnotifyurl;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setKeyValue(String keyValue) {
        KeyValue = keyValue;
    }

    public void setNotifyurl(String notifyurl) {
        Notifyurl = notifyurl;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setPaymentID(int paymentID) {
        PaymentID = paymentID;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public int getFee() {
        return Fee;
    }

    public String getReturnmoney() {
        return Returnmoney;
    }

    public double getPaymoney() {
        return Paymoney;
    }

    public String getRdrName() {
        return RdrName;
    }

    public String getReceiveTime() {
        return ReceiveTime;
    }

    public String getTradeNum() {
        return TradeNum;
    }

    public String getProductDescribe() {
        return ProductDescribe;
    }

    public String getPayGateway() {
        return PayGateway;
    }

    public int getRdrID() {
        return RdrID;
    }

    public String getMerchantid() {
        return Merchantid;
    }

    public String getSource() {
        return Source;
    }

    /**
     * Uses the is-prefix form for a boolean, so bean-style tools read it as the property
     * payStatus.
     */
    public boolean isPayStatus() {
        return PayStatus;
    }

    public String getAsyncnotifyurl() {
        return Asyncnotifyurl;
    }

    public String getPayTime() {
        return PayTime;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getKeyValue() {
        return KeyValue;
    }

    public String getNotifyurl() {
        return Notifyurl;
    }

    public String getRemark() {
        return Remark;
    }

    public int getPaymentID() {
        return PaymentID;
    }

    /**
     * Returns the raw int code; nothing in this class maps it to a named payment method.
     */
    public int getPayType() {
        return PayType;
    }

}
