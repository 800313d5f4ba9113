/*
 * Holds one alarm record as plain fields, each with a getter and a setter, and carries no logic.
 * It implements Serializable so an instance can be put into a Bundle or Intent as a whole. That
 * needs every field to be serializable, and all fields here are Strings or ints, so the whole
 * record serializes. Accessor names follow the field names exactly, including alarmtType.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 告警信息
 */
public class AlarmInfo implements Serializable {

    /**
     * Identifiers, texts, times and dates are all kept as Strings, so no parsing, formatting or
     * time-zone handling happens in this class.
     */
    private String alarmId;
    private String alarmName;
    private String alarmContent;
    private String alarmTime;
    private String violationId;
    private String cameraCaption;
    private String enterpriseId;
    private String enterpriseName;
    private String enterpriseNum;
    /**
     * Picture addresses are plain text; nothing here checks or loads them.
     */
    private String faceCatchPicUrl;
    private String lastRecordTime;
    private String lastCheckTime;
    private String nextCheckTime;
    private String expiredDate;
    private String expiryUserId;
    private String expiryUserName;
    private String licenseImgUrl;
    private String serialNumber;
    /**
     * Card and phone numbers are Strings, so leading zeros and non-digit characters are kept.
     */
    private String cardNum;
    private String phoneNum;
    /**
     * Numeric codes default to 0 when never set, so an unset value cannot be told apart from a
     * real 0.
     */
    private int alarmtType;
    private int operateStatus;
    private int checkType;
    private int expiryUserAge;
    private int expiryUserSex;
    private int licenseType;

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        // Setters store values as given, with no validation, trimming or null checks.
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public String getCameraCaption() {
        return cameraCaption;
    }

    public void setCameraCaption(String cameraCaption) {
        this.cameraCaption = cameraCaption;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseNum() {
        return enterpriseNum;
    }

    public void setEnterpriseNum(String enterpriseNum) {
        this.enterpriseNum = enterpriseNum;
    }

    public String getFaceCatchPicUrl() {
        return faceCatchPicUrl;
    }

    public void setFaceCatchPicUrl(String faceCatchPicUrl) {
        this.faceCatchPicUrl = faceCatchPicUrl;
    }

    public String getLastRecordTime() {
        return lastRecordTime;
    }

    public void setLastRecordTime(String lastRecordTime) {
        this.lastRecordTime = lastRecordTime;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getNextCheckTime() {
        return nextCheckTime;
    }

    public void setNextCheckTime(String nextCheckTime) {
        this.nextCheckTime = nextCheckTime;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getExpiryUserId() {
        return expiryUserId;
    }

    public void setExpiryUserId(String expiryUserId) {
        this.expiryUserId = expiryUserId;
    }

    public String getExpiryUserName() {
        return expiryUserName;
    }

    public void setExpiryUserName(String expiryUserName) {
        this.expiryUserName = expiryUserName;
    }

    public String getLicenseImgUrl() {
        return licenseImgUrl;
    }

    public void setLicenseImgUrl(String licenseImgUrl) {
        this.licenseImgUrl = licenseImgUrl;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getAlarmtType() {
        return alarmtType;
    }

    public void setAlarmtType(int alarmtType) {
        this.alarmtType = alarmtType;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public int getExpiryUserAge() {
        return expiryUserAge;
    }

    public void setExpiryUserAge(int expiryUserAge) {
        this.expiryUserAge = expiryUserAge;
    }

    public int getExpiryUserSex() {
        return expiryUserSex;
    }

    public void setExpiryUserSex(int expiryUserSex) {
        this.expiryUserSex = expiryUserSex;
    }

    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }
}
