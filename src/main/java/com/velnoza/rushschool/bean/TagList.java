/*
 * Holds one tag's id, name, count, creation data and status through plain accessors. Setter
 * parameters such as tagID differ from fields such as TagID only in case, which Java treats as
 * distinct names, so the plain assignments reach the fields without this.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class TagList implements Serializable {

    private int TagID;
    private String TagName;
    private int TagCount;
    private String CreateTime;
    private String CreateUser;
    /**
     * Status is typed Object, so it is null until set and needs a type check before use.
     */
    private Object Status;

    public int getTagID() {
        return TagID;
    }

    public void setTagID(int tagID) {
        TagID = tagID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }

    public Object getStatus() {
        return Status;
    }

    public void setStatus(Object status) {
        Status = status;
    }

    public void setTagName(String TagName) {
        this.TagName = TagName;
    }

    public void setTagCount(int TagCount) {
        this.TagCount = TagCount;
    }

    public String getTagName() {
        return TagName;
    }

    public int getTagCount() {
        return TagCount;
    }
}
