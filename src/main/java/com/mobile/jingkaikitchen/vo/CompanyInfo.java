/*
 * Carries one enterprise's profile: identity and address, industry and composition captions, image
 * links, contact people and phones, map coordinates, star-level and score figures, inspection
 * status and paging parameters. Each field has a plain getter and setter with no validation or
 * conversion, so values are stored exactly as given. Unset strings read back as null, and unset
 * int and double fields read back as 0 or 0.0. Field declarations are interleaved with the
 * accessors, which has no effect on behaviour.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 企业信息
 */
public class CompanyInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets previously serialized instances still deserialize after the
	 * class is recompiled, as long as the field changes are ones Java serialization treats as
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String addType;

	private String address;

	private String areaId;

	private String bussinessImgUrl;

	private String caption;

	private String code;

	private String constitute;

	private String constituteCaption;

	/**
	 * currentPage, needCount, needPage and pageSize are all held as strings, so none is checked to
	 * be numeric: "abc" is stored as readily as "20", and callers must parse before comparing.
	 */
	private String currentPage;

	private String description;

	private String endTime;

	private String enterpriseImgUrl;

	/**
	 * The id is a string with no checks, so an empty or duplicate id is accepted.
	 */
	private String id;

	private String industry;

	private String industryCaption;

	private String industryType;

	/**
	 * isVideo is an int, not a boolean, and is 0 when the setter is never called.
	 */
	private int isVideo;

	private String legalrepreson;

	private String level;

	private String levelImageUrl;

	private String manage;

	private String needCount;

	private String needPage;

	private String pageSize;

	private String parentId;

	private String permitList;
	/**
	 * phoneNum is a separate field from the two contact phones below and is not filled from them.
	 */
	private String phoneNum;
	/**
	 * Coordinates are primitive doubles, so a record without coordinates reads as 0.0, 0.0 rather
	 * than null. These fields alone cannot tell that apart from a real point at those values.
	 */
	private double latitude;
	private double longitude;

	private String currentRatingDes;//当前星级描述

	/**
	 * currentLevel and currentLevelUrl are separate from level and levelImageUrl, and nothing here
	 * keeps the pairs in step, so setting one does not update the other.
	 */
	private String currentLevel;//当前星级（最近一次）

	private String currentLevelUrl;

	public void setCurrentRatingDes(String currentRatingDes) {
		this.currentRatingDes = currentRatingDes;
	}

	public String getCurrentRatingDes() {
		return currentRatingDes;
	}

	public void setCurrentLevel(String currentLevel) {
		this.currentLevel = currentLevel;
	}

	public String getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevelUrl(String currentLevelUrl) {
		this.currentLevelUrl = currentLevelUrl;
	}

	public String getCurrentLevelUrl() {
		return currentLevelUrl;
	}

	/**
	 * checkStatus is an int that is 0 until set, while its companion checkData is free text.
	 */
	private int checkStatus;

	private String checkData;

	/**
	 * distance is stored as a string and is not computed from latitude and longitude; whatever
	 * value is set is returned unchanged.
	 */
	private String distance;

	//企业星级或勾
	private String allLevel;

	/**
	 * Reads score, which is declared just below; Java lets methods use a field declared later in
	 * the class.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	private String score;//分数

	public String getAvgEnvirScore() {
		return avgEnvirScore;
	}

	public void setAvgEnvirScore(String avgEnvirScore) {
		this.avgEnvirScore = avgEnvirScore;
	}

	public String getAvgFoodScore() {
		return avgFoodScore;
	}

	public void setAvgFoodScore(String avgFoodScore) {
		this.avgFoodScore = avgFoodScore;
	}

	public String getAvgServiceScore() {
		return avgServiceScore;
	}

	public void setAvgServiceScore(String avgServiceScore) {
		this.avgServiceScore = avgServiceScore;
	}

	/**
	 * The three average scores are strings, so averaging or formatting them requires parsing
	 * first.
	 */
	private String avgEnvirScore;

	private String avgFoodScore;

	private String avgServiceScore;

	public String getFoodSafetyLeaderTel() {
		return foodSafetyLeaderTel;
	}

	public void setFoodSafetyLeaderTel(String foodSafetyLeaderTel) {
		this.foodSafetyLeaderTel = foodSafetyLeaderTel;
	}

	public String getRestaurantManagerTel() {
		return restaurantManagerTel;
	}

	public void setRestaurantManagerTel(String restaurantManagerTel) {
		this.restaurantManagerTel = restaurantManagerTel;
	}

	/**
	 * These two phones pair with foodSafetyLeader and restaurantManager further down. Each name
	 * and each phone is set separately, so either one may stay null on its own.
	 */
	private String foodSafetyLeaderTel;//食品安全负责任联系方式

	private String restaurantManagerTel;//餐馆负责人联系电话

	public int getEnterpriseType() {
		return enterpriseType;
	}

	public void setEnterpriseType(int enterpriseType) {
		this.enterpriseType = enterpriseType;
	}

	public int getChannelStatus() {
		return channelStatus;
	}

	public void setChannelStatus(int channelStatus) {
		this.channelStatus = channelStatus;
	}

	/**
	 * enterpriseType and channelStatus are 0 when unset. Since 0 is also one of the values listed
	 * for channelStatus, a 0 does not by itself show the field was ever assigned.
	 */
	private int enterpriseType;

	private int channelStatus;//0/1/2/3/4/9  9背板1正常 2不合格

	public String getFoodSafetyLeader() {
		return foodSafetyLeader;
	}

	public void setFoodSafetyLeader(String foodSafetyLeader) {
		this.foodSafetyLeader = foodSafetyLeader;
	}

	public String getRestaurantManager() {
		return restaurantManager;
	}

	public void setRestaurantManager(String restaurantManager) {
		this.restaurantManager = restaurantManager;
	}

	private String foodSafetyLeader;
	private String restaurantManager;

	public String getAddType() {
		return addType;
	}

	public void setAddType(String addType) {
		this.addType = addType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getBussinessImgUrl() {
		return bussinessImgUrl;
	}

	public void setBussinessImgUrl(String bussinessImgUrl) {
		this.bussinessImgUrl = bussinessImgUrl;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getConstitute() {
		return constitute;
	}

	public void setConstitute(String constitute) {
		this.constitute = constitute;
	}

	public String getConstituteCaption() {
		return constituteCaption;
	}

	public void setConstituteCaption(String constituteCaption) {
		this.constituteCaption = constituteCaption;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEnterpriseImgUrl() {
		return enterpriseImgUrl;
	}

	public void setEnterpriseImgUrl(String enterpriseImgUrl) {
		this.enterpriseImgUrl = enterpriseImgUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIndustryCaption() {
		return industryCaption;
	}

	public void setIndustryCaption(String industryCaption) {
		this.industryCaption = industryCaption;
	}

	public String getIndustryType() {
		return industryType;
	}

	public void setIndustryType(String industryType) {
		this.industryType = industryType;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public String getLegalrepreson() {
		return legalrepreson;
	}

	public void setLegalrepreson(String legalrepreson) {
		this.legalrepreson = legalrepreson;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevelImageUrl() {
		return levelImageUrl;
	}

	public void setLevelImageUrl(String levelImageUrl) {
		this.levelImageUrl = levelImageUrl;
	}

	public String getManage() {
		return manage;
	}

	public void setManage(String manage) {
		this.manage = manage;
	}

	public String getNeedCount() {
		return needCount;
	}

	public void setNeedCount(String needCount) {
		this.needCount = needCount;
	}

	public String getNeedPage() {
		return needPage;
	}

	public void setNeedPage(String needPage) {
		this.needPage = needPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPermitList() {
		return permitList;
	}

	public void setPermitList(String permitList) {
		this.permitList = permitList;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getCheckData() {
		return checkData;
	}

	public void setCheckData(String checkData) {
		this.checkData = checkData;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAllLevel() {
		return allLevel;
	}

	public void setAllLevel(String allLevel) {
		this.allLevel = allLevel;
	}

}
