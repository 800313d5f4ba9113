/*
 * Plain data holder for one inspection record: ids, enterprise and area names, the submitter and
 * time, the details, image and video links, an operation status and the list of violation types.
 * It has no logic: each value is stored and returned exactly as set, with no checks or conversion.
 * Some fields have only setters, so they can be filled but not read back through this class.
 */
package com.mobile.jingkaikitchen.util;

import com.mobile.jingkaikitchen.vo.ViolationType;
import java.util.List;

/**
 * 巡查记录
 */
public class InspectionRecordResult {

    /**
     * Every String field stays null until its setter is called.
     */
    private String violationId;
    private String enterpriseId;
    private String enterpriseCaption;
    private String enterprisePerson;
    private String tel;
    private String areaId;
    private String areaCaption;
    private String submitPerson;
    /**
     * Kept as text. Nothing here parses it, and DateUtils can convert it when a date is needed.
     */
    private String violationTime;
    private String violationDetails;
    private String processingType;
    private String imageUrl;
    private String videoUrl;
    /**
     * Defaults to 0 until set, and the class gives no meaning to its values.
     */
    private int operateStatus;
    /**
     * Null until set. The setter stores the caller's list itself, and the getter returns that same
     * list, so changes made through either show up here.
     */
    private List<ViolationType> violationTypeList;

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEnterpriseCaption() {
        return enterpriseCaption;
    }

    public void setEnterpriseCaption(String enterpriseCaption) {
        this.enterpriseCaption = enterpriseCaption;
    }

    public void setEnterprisePerson(String enterprisePerson) {
        this.enterprisePerson = enterprisePerson;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setAreaCaption(String areaCaption) {
        this.areaCaption = areaCaption;
    }

    public String getSubmitPerson() {
        return submitPerson;
    }

    public void setSubmitPerson(String submitPerson) {
        this.submitPerson = submitPerson;
    }

    public String getViolationTime() {
        return violationTime;
    }

    public void setViolationTime(String violationTime) {
        this.violationTime = violationTime;
    }

    public String getViolationDetails() {
        return violationDetails;
    }

    public void setViolationDetails(String violationDetails) {
        this.violationDetails = violationDetails;
    }

    public void setProcessingType(String processingType) {
        this.processingType = processingType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public List<ViolationType> getViolationTypeList() {
        return violationTypeList;
    }

    public void setViolationTypeList(List<ViolationType> violationTypeList) {
        this.violationTypeList = violationTypeList;
    }
}
