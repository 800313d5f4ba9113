/*
 * Holds a daily check entry as an id, a name, a URL and a result code, each with a getter and a
 * setter; it is Serializable so it can be passed as a whole.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 日常检查信息
 */
public class DailyInfo implements Serializable {

    private String id;
    private String name;
    private String url;
    /**
     * Defaults to 0 when never set, which is the passing value by the comment's mapping.
     */
    private int checkType; // 0 合格 1 不合格

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }
}
