/*
 * Holds one news item: its id, title, image URL and publish time, all as plain strings. It is
 * Serializable so it can be passed in an Intent or saved, and it has getters and setters only.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 新闻资讯
 */
public class NewsBanner implements Serializable {

    private String newsID;
    private String newsTitle;
    private String newsImgUrl;
    /**
     * Stored as given; no date parsing or format check happens here.
     */
    private String newsPublicTime;

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsImgUrl() {
        return newsImgUrl;
    }

    public void setNewsImgUrl(String newsImgUrl) {
        this.newsImgUrl = newsImgUrl;
    }

    public String getNewsPublicTime() {
        return newsPublicTime;
    }

    public void setNewsPublicTime(String newsPublicTime) {
        this.newsPublicTime = newsPublicTime;
    }
}
