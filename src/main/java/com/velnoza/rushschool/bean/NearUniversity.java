/*
 * Holds one university record as mutable state. Each of its 15 private fields has a public setter
 * that stores the argument unchanged and a public getter that returns it, with no validation or
 * derived values. Fields never set keep their defaults of 0, 0.0, false or null. Being
 * Serializable, instances can pass through Java object serialization.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class NearUniversity  implements Serializable{

    /**
     * UntID is an int, so 0 is both its default and a value a caller can set. The class cannot
     * tell an unset ID from ID 0; OrderInfo also carries an int UntID.
     */
    private int UntID;
    private String Name;
    private String ShortName;
    private String Introduction;
    private String ImagePath;
    private String ComDepartment;
    private String City;
    private String Level;
    private String Address;
    /**
     * Location_X and Location_Y are double, so fractional coordinates keep their fraction. InOrder
     * and OrderInfo instead hold their Location_x and Location_y as int.
     */
    private double Location_X;
    private double Location_Y;
    private String Contactor;
    private String Email;
    private String Phone;
    /**
     * Defaults to false, so isIsOpen() returns false until setIsOpen(true) is called; the getter
     * name is the is prefix plus the field name.
     */
    private boolean IsOpen;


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
