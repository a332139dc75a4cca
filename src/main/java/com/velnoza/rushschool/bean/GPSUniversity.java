/*
 * Holds one school record as plain fields behind unchecked getters and setters: names, an
 * introduction, an image path, contact details, an address, a pair of coordinates and an open
 * flag. Unset fields keep Java defaults.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape, and any
 * field change breaks reading instances written before it.
 */
public class GPSUniversity implements Serializable {
    /**
     * UntID stays 0 when never set; nothing here separates that from a record whose ID really is
     * 0.
     */
    private int UntID;
    private String Name;//学校名
    private String ShortName;//简称
    private String Introduction;//学校介绍
    private String ImagePath;//头像地址
    private String ComDepartment;//调节科目
    private String City;
    private String Level;
    private String Address;
    /**
     * Location_X and Location_Y default to 0.0 when never set, which cannot be told apart from a
     * real coordinate of zero, and no range check applies to either.
     */
    private double Location_X;
    private double Location_Y;
    private String Contactor;//联系人
    private String Email;
    private String Phone;
    /**
     * Read through isIsOpen() and written through setIsOpen(); JavaBeans introspection maps both
     * to one property named isOpen.
     */
    private boolean IsOpen;//是否打开

    public void setUntID(int UntID) {
        this.UntID = UntID;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public void setIntroduction(String Introduction) {
        this.Introduction = Introduction;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public void setComDepartment(String ComDepartment) {
        this.ComDepartment = ComDepartment;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setLocation_X(double Location_X) {
        this.Location_X = Location_X;
    }

    public void setLocation_Y(double Location_Y) {
        this.Location_Y = Location_Y;
    }

    public void setContactor(String Contactor) {
        this.Contactor = Contactor;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setIsOpen(boolean IsOpen) {
        this.IsOpen = IsOpen;
    }

    public int getUntID() {
        return UntID;
    }

    public String getName() {
        return Name;
    }

    public String getShortName() {
        return ShortName;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getComDepartment() {
        return ComDepartment;
    }

    public String getCity() {
        return City;
    }

    public String getLevel() {
        return Level;
    }

    public String getAddress() {
        return Address;
    }

    public double getLocation_X() {
        return Location_X;
    }

    public double getLocation_Y() {
        return Location_Y;
    }

    public String getContactor() {
        return Contactor;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhone() {
        return Phone;
    }

    public boolean isIsOpen() {
        return IsOpen;
    }
}
