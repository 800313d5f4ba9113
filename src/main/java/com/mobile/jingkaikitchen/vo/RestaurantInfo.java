/*
 * Serializable profile of one unit. It holds an id and name, a credit code, and three licence
 * groups, each made of a number, a photo link and a start time. It also holds coordinates plus a
 * location text, open and close times, food type codes, type and scale each paired with a caption,
 * industry, a business circle with its id, a phone number and a description. Fields have package
 * access, so other classes in this package can read or write them directly, skipping the
 * accessors. No accessor validates or converts anything, and toString gives a one-line dump of the
 * fields it names.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Description: 单位信息
 */
public class RestaurantInfo implements Serializable {

    /**
     * 信息表
     */
    String strId;
    /**
     * Identifier text for the unit; nothing here ties it to strName or any other field.
     */
    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    /**
     * 单位名称
     */
    String strName;
    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    /**
     * 单位
     */
    //企业社会信用代码
    String creditNum;
    // 照片
    String outLookPhotoUrl;


    //营业执照注册号
    String businessNum;
    // 照片
    String businessPhotoUrl;
    /**
     * 二证
     */
    // 食品经营许可证编号
    String serviceAllowNum;
    // 照片
    String serviceAllowPhotoUrl;

    /**
     * 三证
     */
    // 网络经营许可证编号
    String businessAllowNum;
    // 照片
    String businessAllowPhotoUrl;

    /**
     * Coordinates are doubles that start at 0.0, so an object never given a position reports 0.0,
     * 0.0 rather than null; callers cannot tell that apart from a real point at those values.
     */
    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    /**
     * Declared after their accessors, which Java permits since fields are resolved at class level.
     */
    double lon;
    double lat;

    /**
     * Kept apart from lon and lat; setting one never updates the others, so they can disagree.
     */
    String locationStr;
    public String getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public String getOutLookPhotoUrl() {
        return outLookPhotoUrl;
    }

    public void setOutLookPhotoUrl(String outLookPhotoUrl) {
        this.outLookPhotoUrl = outLookPhotoUrl;
    }

    public String getBusinessNum() {
        return businessNum;
    }

    public void setBusinessNum(String businessNum) {
        this.businessNum = businessNum;
    }

    public String getBusinessPhotoUrl() {
        return businessPhotoUrl;
    }

    public void setBusinessPhotoUrl(String businessPhotoUrl) {
        this.businessPhotoUrl = businessPhotoUrl;
    }

    public String getServiceAllowNum() {
        return serviceAllowNum;
    }

    public void setServiceAllowNum(String serviceAllowNum) {
        this.serviceAllowNum = serviceAllowNum;
    }

    public String getServiceAllowPhotoUrl() {
        return serviceAllowPhotoUrl;
    }

    public void setServiceAllowPhotoUrl(String serviceAllowPhotoUrl) {
        this.serviceAllowPhotoUrl = serviceAllowPhotoUrl;
    }

    public String getBusinessAllowNum() {
        return businessAllowNum;
    }

    public void setBusinessAllowNum(String businessAllowNum) {
        this.businessAllowNum = businessAllowNum;
    }

    public String getBusinessAllowPhotoUrl() {
        return businessAllowPhotoUrl;
    }

    public void setBusinessAllowPhotoUrl(String businessAllowPhotoUrl) {
        this.businessAllowPhotoUrl = businessAllowPhotoUrl;
    }

    String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    //营业执照开始时间
    public String getBusinessPhotoStartTime() {
        return businessPhotoStartTime;
    }

    /**
     * Start times are plain Strings; no parsing, format check or comparison with other dates
     * happens here.
     */
    public void setBusinessPhotoStartTime(String businessPhotoStartTime) {
        this.businessPhotoStartTime = businessPhotoStartTime;
    }

    public String getServiceAllowPhotoStartTime() {
        return serviceAllowPhotoStartTime;
    }

    public void setServiceAllowPhotoStartTime(String serviceAllowPhotoStartTime) {
        this.serviceAllowPhotoStartTime = serviceAllowPhotoStartTime;
    }

    public String getBusinessAllowPhotoStartTime() {
        return businessAllowPhotoStartTime;
    }

    public void setBusinessAllowPhotoStartTime(String businessAllowPhotoStartTime) {
        this.businessAllowPhotoStartTime = businessAllowPhotoStartTime;
    }

    //营业执照开始时间
    String businessPhotoStartTime;
    //食品经营许可证
    String serviceAllowPhotoStartTime;
    String businessAllowPhotoStartTime;


    //法人信息
    String phoneNum;
    //法人信息
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }





    //开始营业时间
    String openTime;
    //结束营业时间
    String closeTime;
    /**
     * Open and close times are held as text with no check that one precedes the other; an open
     * time later than the close time is stored as is.
     */
    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }



    //菜系
    int[] foodType;

    /**
     * Returns the stored array itself, and the setter keeps the caller's array, so writing into
     * either one changes this object.
     */
    public int[] getFoodType() {
        return foodType;
    }

    public void setFoodType(int[] foodType) {
        this.foodType = foodType;
    }

    //单位性质
    int type;
    /**
     * Caption is stored apart from type; setType leaves it untouched, so the two match only if the
     * caller sets both.
     */
    String typeCaption;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeCaption() {
        return typeCaption;
    }

    public void setTypeCaption(String typeCaption) {
        this.typeCaption = typeCaption;
    }


    //单位规模
    int scale;
    /**
     * Same pairing as type and typeCaption: setScale never updates scaleCaption.
     */
    String scaleCaption;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getScaleCaption() {
        return scaleCaption;
    }

    public void setScaleCaption(String scaleCaption) {
        this.scaleCaption = scaleCaption;
    }


    //行业
    String industry;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    String businessCircle;

    public String getBusinessCircle() {
        return businessCircle;
    }

    public void setBusinessCircle(String businessCircle) {
        this.businessCircle = businessCircle;
    }

    /**
     * Id and name of the business circle are set independently; nothing links one to the other.
     */
    String businessCircleId;

    public String getBusinessCircleId() {
        return businessCircleId;
    }

    public void setBusinessCircleId(String businessCircleId) {
        this.businessCircleId = businessCircleId;
    }

    /**
     * Concatenation prints doubles and ints directly and the array through Arrays.toString, so
     * foodType {1, 3} shows as foodType=[1, 3] and a null array as foodType=null. Fields not named
     * here, such as description, phoneNum, the start times and the business circle, never appear
     * in the output.
     */
    @Override
    public String toString() {
        return "RestaurantInfo{" +
                "strId='" + strId + '\'' +
                ", strName='" + strName + '\'' +
                ", creditNum='" + creditNum + '\'' +
                ", outLookPhotoUrl='" + outLookPhotoUrl + '\'' +
                ", businessNum='" + businessNum + '\'' +
                ", businessPhotoUrl='" + businessPhotoUrl + '\'' +
                ", serviceAllowNum='" + serviceAllowNum + '\'' +
                ", serviceAllowPhotoUrl='" + serviceAllowPhotoUrl + '\'' +
                ", businessAllowNum='" + businessAllowNum + '\'' +
                ", businessAllowPhotoUrl='" + businessAllowPhotoUrl + '\'' +
                ", lon=" + lon +
                ", lat=" + lat +
                ", locationStr='" + locationStr + '\'' +
                ", openTime='" + openTime + '\'' +
                ", closeTime='" + closeTime + '\'' +
                ", foodType=" + Arrays.toString(foodType) +
                ", type=" + type +
                ", typeCaption='" + typeCaption + '\'' +
                ", scale=" + scale +
                ", scaleCaption='" + scaleCaption + '\'' +
                ", industry='" + industry + '\'' +
                '}';
    }
}
