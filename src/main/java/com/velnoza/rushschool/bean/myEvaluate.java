/*
 * Holds one evaluation record, made up of an order number, a score, two ids and some text, each
 * stored and returned unchanged by its accessors.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class myEvaluate implements Serializable{

    private int EvaluateID;
    private String OrderNo;
    /**
     * Score accepts any int; no range is enforced, so 0, negative or large values are kept as
     * given.
     */
    private int Score;
    private int AppraiserID;
    /**
     * Nothing checks that ToAppraiserID differs from AppraiserID, so equal ids are stored.
     */
    private int ToAppraiserID;
    private String AppraiserContent;

    public void setEvaluateID(int EvaluateID) {
        this.EvaluateID = EvaluateID;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setScore(int Score) {
        this.Score = Score;
    }

    public void setAppraiserID(int AppraiserID) {
        this.AppraiserID = AppraiserID;
    }

    public void setToAppraiserID(int ToAppraiserID) {
        this.ToAppraiserID = ToAppraiserID;
    }

    public void setAppraiserContent(String AppraiserContent) {
        this.AppraiserContent = AppraiserContent;
    }

    public int getEvaluateID() {
        return EvaluateID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getScore() {
        return Score;
    }

    public int getAppraiserID() {
        return AppraiserID;
    }

    public int getToAppraiserID() {
        return ToAppraiserID;
    }

    public String getAppraiserContent() {
        return AppraiserContent;
    }
}
