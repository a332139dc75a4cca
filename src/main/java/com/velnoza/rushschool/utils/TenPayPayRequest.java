/*
 * Serializable holder for the signed payment fields a server returns, read by fastjson through
 * these getters and setters and passed on field for field to a WeChat PayReq.
 */
package com.velnoza.rushschool.utils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信支付下单返回的签名信息，原样交给微信PayReq
 */
public class TenPayPayRequest implements Serializable {

    private String appId;
    private String partnerid;//商户号
    private String prepayid;//预支付交易会话ID
    private String nonceStr;//随机字符串
    private String timeStamp;//时间戳
    /**
     * package is a Java keyword, so the field carries another name and this annotation maps it to
     * the JSON key "package" on both parse and write.
     */
    @JSONField(name = "package")
    private String packageX;//扩展字段，服务器键名为package
    private String sign;//签名

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
