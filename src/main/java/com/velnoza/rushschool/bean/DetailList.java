/*
 * Holds one account-flow entry as plain fields with matching getters and setters and no logic, so
 * values come back exactly as set and unset fields keep the Java defaults of 0 or null.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

/*
 * 钱包明细（账户流水）的一条
 */
public class DetailList implements Serializable {
    private int ID;
    private String AccountNo;//流水号
    private String OptionType;//操作类型
    private String Source;//付款来源
    private int PayType;
    /**
     * CreditMoney is a double but DeductMoney and Balance are ints, so a deduction such as 2.5
     * cannot be held here unless the caller first turns it into 2 or 3. Adding CreditMoney to
     * Balance yields a double that needs a cast to fit back into Balance.
     */
    private double CreditMoney;//实际支付
    private int DeductMoney;//抵扣金额
    private int Balance;
    private String OrderNo;//支付对应的订单号
    /**
     * CreateDate is a raw string; this class neither parses nor validates it.
     */
    private String CreateDate;//创建时间
    private String CreateUser;//创建用户
    private int UserID;//服务者ID
    private String PaymentID;//第三方支付后的流水号
    private String Remark;//备注
    /**
     * RdrName and PayGateway are typed Object, so any value is kept as given. Readers must check
     * the runtime type before casting or face a ClassCastException, and a non-serializable value
     * makes serializing the entry fail.
     */
    private Object RdrName;
    private Object PayGateway;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setAccountNo(String AccountNo) {
        this.AccountNo = AccountNo;
    }

    public void setOptionType(String OptionType) {
        this.OptionType = OptionType;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public void setCreditMoney(double CreditMoney) {
        this.CreditMoney = CreditMoney;
    }

    public void setDeductMoney(int DeductMoney) {
        this.DeductMoney = DeductMoney;
    }

    public void setBalance(int Balance) {
        this.Balance = Balance;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public void setPaymentID(String PaymentID) {
        this.PaymentID = PaymentID;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setRdrName(Object RdrName) {
        this.RdrName = RdrName;
    }

    public void setPayGateway(Object PayGateway) {
        this.PayGateway = PayGateway;
    }

    public int getID() {
        return ID;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getOptionType() {
        return OptionType;
    }

    public String getSource() {
        return Source;
    }

    public int getPayType() {
        return PayType;
    }

    public double getCreditMoney() {
        return CreditMoney;
    }

    public int getDeductMoney() {
        return DeductMoney;
    }

    public int getBalance() {
        return Balance;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public int getUserID() {
        return UserID;
    }

    public String getPaymentID() {
        return PaymentID;
    }

    public String getRemark() {
        return Remark;
    }

    public Object getRdrName() {
        return RdrName;
    }

    public Object getPayGateway() {
        return PayGateway;
    }
}
