/*
 * Holds one news entry as mutable state: ten private fields, each with a setter that stores its
 * argument unchanged and a getter that returns it. Nothing is validated or derived, and
 * Serializable lets instances pass through Java object serialization.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class NewsList implements Serializable{

    private int ID;
    private String Title;
    private String ImagePath;
    private String Content;
    private String Url;
    /**
     * PublishDate is kept as a String and nothing here parses it, so any text, or null, is
     * accepted and returned as is.
     */
    private String PublishDate;
    private String CreateUser;
    private String Type;
    /**
     * IsDel and IsRead both read false until their setters are called, and their getters are named
     * isIsDel and isIsRead.
     */
    private boolean IsDel;
    private boolean IsRead;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public void setPublishDate(String PublishDate) {
        this.PublishDate = PublishDate;
    }

    public void setCreateUser(String CreateUser) {
        this.CreateUser = CreateUser;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setIsDel(boolean IsDel) {
        this.IsDel = IsDel;
    }

    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    public int getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public String getContent() {
        return Content;
    }

    public String getUrl() {
        return Url;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public String getType() {
        return Type;
    }

    public boolean isIsDel() {
        return IsDel;
    }

    public boolean isIsRead() {
        return IsRead;
    }
}
