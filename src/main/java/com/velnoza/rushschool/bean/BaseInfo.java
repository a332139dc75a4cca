/*
 * Holds one person's profile record as private fields with public getters and setters, and no
 * logic beyond storing values. The adapter reads the sex, photo, name, school, major, tag text and
 * RdrExpID from it, and it sums the two order counts into a trade count for its popup. Being
 * Serializable, an instance can go through Java serialization. No serialVersionUID is declared, so
 * the runtime derives one from the class shape, and adding, removing or retyping a field makes
 * earlier serialized forms unreadable.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {

    /**
     * Every field is a primitive or a String, so serialization needs no extra handling; a new
     * field of a non-serializable type would make writing an instance throw
     * NotSerializableException.
     */
    private int ID;
    private int LibID;
    private String IDNum;
    private String RealName;
    private String Address;
    private int Sex;
    private String Email;
    private String ReaderCard;
    private String ReaderPassword;
    private String OpenID;
    private String NickName;
    private String Mobilephone;
    private String RegisterTime;
    private String BindingTime;
    private String ExpireTime;
    private boolean IsOpenLoan;
    private int Cash;
    private String UpdateDate;
    private int UpdateUser;
    private String Remark;
    private boolean IsPushMessage;
    private String LevelSource;
    private String CreateDate;
    private int Status;
    private String CreateUser;
    private boolean AllowSearch;
    private String Key;
    private String PhotoImg;
    private String BackgroundImg;
    private boolean IsNeedAuthentic;
    private String LibName;
    private int UntID;

    /**
     * The adapter's popup reads the fields from here to TagStr. It adds ReciveOrderCount and
     * CreateOrderCount together, so their sum must stay within int range or it wraps negative.
     */
    private int RdrExpID;
    private int ReciveOrderCount;
    private int CreateOrderCount;
    private boolean IsLocation;
    private String School;
    private String Major;
    /**
     * The adapter expects this to be non-null and comma-separated, because it calls replace on it
     * directly.
     */
    private String TagStr;


    /**
     * The only field with an explicit start value: it reads -1 until setExpressRightID is called,
     * whereas every other int field starts at 0 and every String at null.
     */
    private int ExpressRightID = -1;


    public int getExpressRightID() {
        return ExpressRightID;
    }

    public void setExpressRightID(int expressRightID) {
        ExpressRightID = expressRightID;
    }

    /**
     * Setters store the argument as given with no checks, so null Strings and negative numbers are
     * accepted.
     */
    public void setRdrExpID(int rdrExpID) {
        RdrExpID = rdrExpID;
    }

    public void setReciveOrderCount(int reciveOrderCount) {
        ReciveOrderCount = reciveOrderCount;
    }

    public void setCreateOrderCount(int createOrderCount) {
        CreateOrderCount = createOrderCount;
    }

    public void setIsLocation(boolean isLocation) {
        IsLocation = isLocation;
    }

    public void setSchool(String school) {
        School = school;
    }

    public void setMajor(String major) {
        Major = major;
    }

    public void setTagStr(String tagStr) {
        TagStr = tagStr;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setLibID(int libID) {
        LibID = libID;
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

    public void setKey(String Key) {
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

    public void setLibName(String LibName) {
        this.LibName = LibName;
    }

    public void setUntID(int UntID) {
        this.UntID = UntID;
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
     * Boolean getters are named isIs plus the rest of the field name because each of these fields
     * already begins with Is; isAllowSearch is the one without the doubled prefix.
     */
    public boolean isIsLocation() {
        return IsLocation;
    }

    public String getSchool() {
        return School;
    }

    public String getMajor() {
        return Major;
    }

    public String getTagStr() {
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

    public boolean isIsOpenLoan() {
        return IsOpenLoan;
    }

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

    public String getKey() {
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

    public String getLibName() {
        return LibName;
    }

    public int getUntID() {
        return UntID;
    }
}
