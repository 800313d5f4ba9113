/*
 * Serializable record for one person: id, name, sex code, age, phone, certificate date and photo,
 * type code, card number and card serial. Accessors store and return values with no checks, and
 * toString renders every field on one line for logging or debugging.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

public class Person implements Serializable {

    /**
     * 人员信息表
     */
    private String personId;
    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * 姓名
     */
    private String strName;
    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    /**
     * 0 男
     * 1 女
     */
    private int sex;
    /**
     * Any int is accepted, not only the two listed codes; an unset object reads 0, the first
     * listed code.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 年龄
     */
    private int age;
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 电话号码
     */
    private String strTelNum;
    public String getStrTelNum() {
        return strTelNum;
    }

    public void setStrTelNum(String strTelNum) {
        this.strTelNum = strTelNum;
    }

    /**
     * 证书有效日期
     */
    private String strCertificateEffectiveDate;
    /**
     * Effective date is kept as text; no parsing or expiry check happens here.
     */
    public String getStrCertificateEffectiveDate() {
        return strCertificateEffectiveDate;
    }

    public void setStrCertificateEffectiveDate(String strCertificateEffectiveDate) {
        this.strCertificateEffectiveDate = strCertificateEffectiveDate;
    }

    /**
     * 证书照片
     */
    private String imgUrl;
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 人员类型
     */
    private int postType;
    /**
     * Type code with no mapping defined in this class; unset reads 0.
     */
    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    /**
     * 卡号
     */
    private String cardNum;
    /**
     * Card number and serial are separate Strings; setting one never fills in the other.
     */
    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    /**
     * 卡序列号
     */
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Strings are wrapped in single quotes and ints are left bare, so a null String prints as
     * 'null' inside quotes: personId "7", strName null and sex 1 give Person{personId='7',
     * strName='null', sex=1, ...}.
     */
    @Override
    public String toString() {
        return "Person{" +
                "personId='" + personId + '\'' +
                ", strName='" + strName + '\'' +
                ", sex=" + sex +
                ", age=" + age +
                ", strTelNum='" + strTelNum + '\'' +
                ", strCertificateEffectiveDate='" + strCertificateEffectiveDate + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", postType=" + postType +
                ", cardNum='" + cardNum + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}
