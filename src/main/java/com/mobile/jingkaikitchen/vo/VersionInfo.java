/*
 * Holds a version's code, detail text and URL, all as strings with getters and setters. Nothing
 * here compares versions.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 版本信息
 */
public class VersionInfo {

    /**
     * A String, so any comparison the callers make is on text, not on a number.
     */
    private String versionCode;
    private String versionDetail;
    private String versionUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionDetail() {
        return versionDetail;
    }

    public void setVersionDetail(String versionDetail) {
        this.versionDetail = versionDetail;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
