/*
 * Holds one popular-search keyword entry, with its ID, category ID, creation time, search count
 * and search type, as plain fields with unchecked getters and setters.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

/*
 * 热门搜索实体类
 */
public class HotKeyList implements Serializable {
    private int ID ;
    private int LibID ;//所属分类
    private String Keyword ;//关键字
    private String CreateTime;
    /**
     * SearchNum is an int stored as given; nothing here increments it, and adding to it past
     * 2147483647 would wrap it to a negative value.
     */
    private int SearchNum ;//搜索次数
    private int SearchType ;

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setLibID(int LibID) {
        this.LibID = LibID;
    }

    public void setKeyword(String Keyword) {
        this.Keyword = Keyword;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setSearchNum(int SearchNum) {
        this.SearchNum = SearchNum;
    }

    public void setSearchType(int SearchType) {
        this.SearchType = SearchType;
    }

    public int getID() {
        return ID;
    }

    public int getLibID() {
        return LibID;
    }

    public String getKeyword() {
        return Keyword;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getSearchNum() {
        return SearchNum;
    }

    public int getSearchType() {
        return SearchType;
    }
}
