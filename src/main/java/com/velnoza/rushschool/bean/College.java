/*
 * Plain data holder for one school row of the local database, with an id, school number, name,
 * province and acronym, each behind a getter and setter.
 */
package com.velnoza.rushschool.bean;

/*
 * 学校（本地数据库表 com_velnoza_rushschool_bean_College）
 */
public class College {

    /**
     * Primitive int, so a College that was never filled from the database has id 0.
     */
    private int id;
    private String number;//学校编号，即学校ID
    private String schoolName;//学校名
    private String province;//省份
    private String acronym;//拼音首字母，用于排序

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }
}
