/*
 * Mutable holder for one account's login state. It keeps the name, password and role, plus the
 * user id, permission blocks, server and Cms addresses and ports, and platform and session
 * identifiers. It also keeps the login date, session live time, company id and the auto-login and
 * logout flags. All methods are bare accessors with no checks. The class does not implement
 * Serializable, so Java object serialization of it fails with NotSerializableException.
 */
package com.mobile.jingkaikitchen.vo;

import java.util.List;

public class User {
    //账号角色
    private int roleType;

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    /**
     * 用户登录信息
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Password text is stored exactly as passed to the setter.
     */
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 用户登录后返回的ID
     */
    private String userID;

    public String getUserID() {
        return userID;
    }


    public void setUserID(String userID) {
        this.userID = userID;
    }

    private boolean isAutoLogin;

    /**
     * The field is isAutoLogin but the accessors are isAutoLogin and setAutoLogin, so bean tools
     * see a property named autoLogin.
     */
    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    /**
     * 登录用户返回的权限
     */
    private List<FucBlock> authority;

    /**
     * Returns the stored list itself, and the setter keeps the caller's list, so edits through
     * either side show here; null until set.
     */
    public List<FucBlock> getAuthority() {
        return authority;
    }

    public void setAuthority(List<FucBlock> authority) {
        this.authority = authority;
    }


    /**
     * ip地址
     */
    private String serverIp;

    /**
     * serverIp and serverTrueIp are independent fields; setting one never changes the other.
     */
    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
    /**
     * 端口
     */
    private int serverPort;

    /**
     * Ports are ints that read 0 until set, with no range check, so any int value is kept.
     */
    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * API地址 服务器真实地址
     */
    private String serverTrueIp;

    public String getServerTrueIp() {
        return serverTrueIp;
    }

    public void setServerTrueIp(String serverTrueIp) {
        this.serverTrueIp = serverTrueIp;
    }

    /**
     * Cms组件用户username
     */
    private String strCmsId;
    public String getStrCmsId() {
        return strCmsId;
    }

    public void setStrCmsId(String strCmsId) {
        this.strCmsId = strCmsId;
    }

    /**
     * Cms组件端口
     */
    private int cmsPort;

    public int getCmsPort() {
        return cmsPort;
    }

    public void setCmsPort(int cmsPort) {
        this.cmsPort = cmsPort;
    }
    /**
     * 寻址标识符
     */
    private String strPlatformId;

    public String getStrPlatformId() {
        return strPlatformId;
    }

    public void setStrPlatformId(String strPlatformId) {
        this.strPlatformId = strPlatformId;
    }
    /**
     * 会话标识符
     */
    private String strSessionUuid;

    public String getStrSessionUuid() {
        return strSessionUuid;
    }

    public void setStrSessionUuid(String strSessionUuid) {
        this.strSessionUuid = strSessionUuid;
    }
    /**
     * 会话IP
     */
    private String strSessionIp;

    public String getStrSessionIp() {
        return strSessionIp;
    }

    public void setStrSessionIp(String strSessionIp) {
        this.strSessionIp = strSessionIp;
    }
    /**
     * 登录日期
     */
    private String strLoginDate;

    public String getStrLoginDate() {
        return strLoginDate;
    }

    public void setStrLoginDate(String strLoginDate) {
        this.strLoginDate = strLoginDate;
    }

    /**
     * 会话存活时间
     */
    private String strLiveTime;

    /**
     * Live time is kept as text, so using it as a duration needs parsing by the caller.
     */
    public String getStrLiveTime() {
        return strLiveTime;
    }

    public void setStrLiveTime(String strLiveTime) {
        this.strLiveTime = strLiveTime;
    }

    private boolean isLogout;

    /**
     * Same naming as isAutoLogin: the field isLogout maps to a bean property called logout, false
     * until set.
     */
    public boolean isLogout() {
        return isLogout;
    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    /**
     * 账号所属公司
     */
    private String conpanyId;

    /**
     * The property name is conpanyId as spelled, so anything matching fields or accessors by name
     * must use that spelling.
     */
    public String getConpanyId() {
        return conpanyId;
    }

    public void setConpanyId(String conpanyId) {
        this.conpanyId = conpanyId;
    }

}
