/*
 * Holds one rating of an enterprise: who wrote it, the text, when, and a score. It has setters and
 * getters only; no value is parsed, ranged or checked.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 企业评价
 */
public class Evaluation {

    private String id;
    private String userName;
    private String description;
    /**
     * Kept as the text it was set with; nothing here parses or orders by it.
     */
    private String evaluateTime;
    /**
     * A float, so fractional scores such as 4.5 can be held; no range is enforced.
     */
    private float ratingCount; // 评分

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public float getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(float ratingCount) {
        this.ratingCount = ratingCount;
    }
}
