/*
 * Holds one reader profile as mutable state: every field has a setter that stores its argument
 * unchanged and a getter that returns it, with no validation or computed value. No field depends
 * on another, so setters may run in any order, and unset fields read as 0, false or null by type.
 * None of the fields is transient, so Java serialization writes each one, ReaderPassword and IDNum
 * included. No serialVersionUID is declared either, so any change to the field list changes the
 * derived one and stops older serialized forms from being read.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class ReaderInfo implements Serializable {
    private int RdrExpID;
    /**
     * Both order counts are ints that nothing here increments or keeps non-negative, so each holds
     * only what its setter last received.
     */
    private int ReciveOrderCount;
    private int CreateOrderCount;
    /**
     * IsLocation is a primitive boolean, so an instance built without calling setIsLocation
     * reports false.
     */
    private boolean IsLocation;
    private int UntID;
    private String School;
    private String Major;
    /**
     * TagStr is typed Object, unlike School and Major beside it, so it is null until set and
     * callers must check its runtime type before casting.
     */
    private Object TagStr;
    /**
     * ID and LibID default to 0, so 0 stands both for an unset value and for a real one.
     */
    private int ID;
    private int LibID;
    private String IDNum;
    private String RealName;
    private String Address;
    /**
     * Sex is a bare int; no allowed values are defined here, and any int is stored.
     */
    private int Sex;
    private String Email;
    private String ReaderCard;
    /**
     * ReaderPassword is held as a plain String field, and its getter returns the same reference
     * the setter stored, with no transformation.
     */
    private String ReaderPassword;
    private String OpenID;
    private String NickName;
    private String Mobilephone;
    /**
     * RegisterTime, BindingTime, ExpireTime, UpdateDate and CreateDate are Strings that nothing
     * here parses, so checking whether a time has passed needs the caller's own parsing.
     */
    private String RegisterTime;
    private String BindingTime;
    private String ExpireTime;
    private int ExpressRightID;
    private boolean IsOpenLoan;
    /**
     * Cash is an int, so it holds only whole units, and no bound keeps it from going negative.
     */
    private int Cash;
    private String UpdateDate;
    /**
     * UpdateUser is an int while CreateUser is a String, so the two cannot be compared without
     * converting one of them.
     */
    private int UpdateUser;
    private String Remark;
    private boolean IsPushMessage;
    private String LevelSource;
    private String CreateDate;
    private int Status;
    private String CreateUser;
    private boolean AllowSearch;
    /**
     * Key and LibName are typed Object and may hold any reference; both are null by default.
     */
    private Object Key;
    private String PhotoImg;
    private String BackgroundImg;
    private boolean IsNeedAuthentic;
    private Object LibName;

    public void setRdrExpID(int RdrExpID) {
        this.RdrExpID = RdrExpID;
    }

    public void setReciveOrderCount(int ReciveOrderCount) {
        this.ReciveOrderCount = ReciveOrderCount;
    }

    public void setCreateOrderCount(int CreateOrderCount) {
        this.CreateOrderCount = CreateOrderCount;
    }

    public void setIsLocation(boolean IsLocation) {
        this.IsLocation = IsLocation;
    }

    public void setUntID(int UntID) {
        this.UntID = UntID;
    }

    public void setSchool(String School) {
        this.School = School;
    }

    public void setMajor(String Major) {
        this.Major = Major;
    }

    public void setTagStr(Object TagStr) {
        this.TagStr = TagStr;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setLibID(int LibID) {
        this.LibID = LibID;
    }

    public void setIDNum(String IDNum) {
        this.IDNum = IDNum;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setReaderCard(String ReaderCard) {
        this.ReaderCard = ReaderCard;
    }

    public void setReaderPassword(String ReaderPassword) {
        this.ReaderPassword = ReaderPassword;
    }

    public void setOpenID(String OpenID) {
        this.OpenID = OpenID;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public void setMobilephone(String Mobilephone) {
        this.Mobilephone = Mobilephone;
    }

    public void setRegisterTime(String RegisterTime) {
        this.RegisterTime = RegisterTime;
    }

    public void setBindingTime(String BindingTime) {
        this.BindingTime = BindingTime;
    }

    public void setExpireTime(String ExpireTime) {
        this.ExpireTime = ExpireTime;
    }

    public void setExpressRightID(int ExpressRightID) {
        this.ExpressRightID = ExpressRightID;
    }

    public void setIsOpenLoan(boolean IsOpenLoan) {
        this.IsOpenLoan = IsOpenLoan;
    }

    public void setCash(int Cash) {
        this.Cash = Cash;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public void setUpdateUser(int UpdateUser) {
        this.UpdateUser = UpdateUser;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setIsPushMessage(boolean IsPushMessage) {
        this.IsPushMessage = IsPushMessage;
    }

    public void setLevelSource(String LevelSource) {
        this.LevelSource = LevelSource;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public void setAllowSearch(boolean AllowSearch) {
        this.AllowSearch = AllowSearch;
    }

    public void setKey(Object Key) {
        this.Key = Key;
    }

    public void setPhotoImg(String PhotoImg) {
        this.PhotoImg = PhotoImg;
    }

    public void setBackgroundImg(String BackgroundImg) {
        this.BackgroundImg = BackgroundImg;
    }

    public void setIsNeedAuthentic(boolean IsNeedAuthentic) {
        this.IsNeedAuthentic = IsNeedAuthentic;
    }

    public void setLibName(Object LibName) {
        this.LibName = LibName;
    }

    public int getRdrExpID() {
        return RdrExpID;
    }

    public int getReciveOrderCount() {
        return ReciveOrderCount;
    }

    public int getCreateOrderCount() {
        return CreateOrderCount;
    }

    /**
     * The doubled prefix follows the field name IsLocation; JavaBeans introspection treats this
     * getter and setIsLocation as one property, isLocation.
     */
    public boolean isIsLocation() {
        return IsLocation;
    }

    public int getUntID() {
        return UntID;
    }

    public String getSchool() {
        return School;
    }

    public String getMajor() {
        return Major;
    }

    public Object getTagStr() {
        return TagStr;
    }

    public int getID() {
        return ID;
    }

    public int getLibID() {
        return LibID;
    }

    public String getIDNum() {
        return IDNum;
    }

    public String getRealName() {
        return RealName;
    }

    public String getAddress() {
        return Address;
    }

    public int getSex() {
        return Sex;
    }

    public String getEmail() {
        return Email;
    }

    public String getReaderCard() {
        return ReaderCard;
    }

    public String getReaderPassword() {
        return ReaderPassword;
    }

    public String getOpenID() {
        return OpenID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getMobilephone() {
        return Mobilephone;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public String getBindingTime() {
        return BindingTime;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public int getExpressRightID() {
        return ExpressRightID;
    }

    public boolean isIsOpenLoan() {
        return IsOpenLoan;
    }

    /**
     * Returns the stored int as is; no scaling or conversion is applied.
     */
    public int getCash() {
        return Cash;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public int getUpdateUser() {
        return UpdateUser;
    }

    public String getRemark() {
        return Remark;
    }

    public boolean isIsPushMessage() {
        return IsPushMessage;
    }

    public String getLevelSource() {
        return LevelSource;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getStatus() {
        return Status;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public boolean isAllowSearch() {
        return AllowSearch;
    }

    public Object getKey() {
        return Key;
    }

    public String getPhotoImg() {
        return PhotoImg;
    }

    public String getBackgroundImg() {
        return BackgroundImg;
    }

    public boolean isIsNeedAuthentic() {
        return IsNeedAuthentic;
    }

    /**
     * No equals or hashCode is defined, so two instances with identical fields still compare
     * unequal.
     */
    public Object getLibName() {
        return LibName;
    }
}
