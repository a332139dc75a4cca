/*
 * Carries one evaluation tied to an order: an identifier, the order number, an integer score, the
 * IDs of the party giving and the party receiving it, and its text. It is a plain serializable
 * holder with paired setters and getters and no checks, so any score or null string passes through
 * unchanged.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

public class otherEvaluate implements Serializable {
    private int EvaluateID;
    private String  OrderNo;
    private int  Score;
    /**
     * AppraiserID is the giver and ToAppraiserID the receiver; both are ints and read as 0 until
     * set.
     */
    private int  AppraiserID;
    private int  ToAppraiserID;
    private String  AppraiserContent;

    public void setEvaluateID(int EvaluateID){
        this.EvaluateID = EvaluateID;
    }
    public void setOrderNo(String OrderNo){
        this.OrderNo = OrderNo;
    }
    public void setScore(int Score){
        this.Score = Score;
    }
    public void setAppraiserID(int AppraiserID){
        this.AppraiserID = AppraiserID;
    }
    public void setToAppraiserID(int ToAppraiserID){
        this.ToAppraiserID = ToAppraiserID;
    }
    public void setAppraiserContent(String AppraiserContent){
        this.AppraiserContent = AppraiserContent;
    }
    public int getEvaluateID(){
        return this.EvaluateID;
    }
    public String getOrderNo(){
        return this.OrderNo;
    }
    public int getScore(){
        return this.Score;
    }
    public int getAppraiserID(){
        return this.AppraiserID;
    }
    public int getToAppraiserID(){
        return this.ToAppraiserID;
    }
    public String getAppraiserContent(){
        return this.AppraiserContent;
    }

}
