/*
 * Serializable record of one person's card and on-site details, with each field declared near its
 * accessors and sometimes after them. There is only the default constructor, so Strings start
 * null, age at 0 and peopleState at false until a setter runs. No method checks or converts its
 * input.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * @Description: 人
 */
public class People implements Serializable{

    /**
     * 人员信息表
     */
    private String typeCaption;
    /**
     * Issue date is a plain String, so no date parsing or format check happens here.
     */
    private String dateOfIssue;

    /**
     * Reads strTel, which is declared further down; Java resolves fields at class level, so the
     * order of declaration doesn't matter.
     */
    public String getStrTel() {
        return strTel;
    }

    public String getStrIssuingUnit() {
        return strIssuingUnit;
    }

    public void setStrIssuingUnit(String strIssuingUnit) {
        this.strIssuingUnit = strIssuingUnit;
    }

    /**
     * 贴卡时人证照片，是base64对应的是人的卡
     */
    private String imgUrl;

    /**
     * Returns the stored text unchanged; no decoding happens in this class, so whatever reads it
     * must handle the format.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTypeCaption() {
        return typeCaption;
    }

    public void setTypeCaption(String typeCaption) {
        this.typeCaption = typeCaption;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    /**
     * 发证单位
     */
    private String strIssuingUnit;
    private String strTel;
    public void setStrTel(String strTel) {
        this.strTel = strTel;
    }


    /**
     * Plain int with no range check; any value passes through as given, and an unset age reads 0.
     */
    private int age;
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
    private String strComName;
    public String getStrComName() {
        return strComName;
    }
    public void setStrComName(String strComName) {
        this.strComName = strComName;
    }



    private String strName;
    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    private String strSex;
    public String getStrSex() {
        return strSex;
    }

    public void setStrSex(String strSex) {
        this.strSex = strSex;
    }

    private String strPost;
    public String getStrPost() {
        return strPost;
    }

    public void setStrPost(String strPost) {
        this.strPost = strPost;
    }

    /**
     * 在场状态
     */
    private boolean peopleState;
    /**
     * Defaults to false, so a fresh object reports the false state until setPeopleState(true) is
     * called.
     */
    public boolean isPeopleState() {
        return peopleState;
    }

    public void setPeopleState(boolean peopleState) {
        this.peopleState = peopleState;
    }

    private String strDate;
    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    private String strDuty;
    public String getStrDuty() {
        return strDuty;
    }

    public void setStrDuty(String strDuty) {
        this.strDuty = strDuty;
    }


    private String strTitleInfo;
    public String getStrTitleInfo() {
        return strTitleInfo;
    }

    public void setStrTitleInfo(String strTitleInfo) {
        this.strTitleInfo = strTitleInfo;
    }
}
