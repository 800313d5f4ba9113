/*
 * Holds one group of a drop-down filter: an id, two names, the list of company-type options it
 * offers and a chosen flag. It has getters and setters only, with no checks or defaults beyond
 * Java's.
 */
package com.mobile.jingkaikitchen.vo;

import java.util.List;

/**
 * 下拉筛选分组
 */
public class DropListGroup {

    private String groupId;
    private String name;
    private String nameCN;
    /**
     * Options shown under this group; null until setList is called, and the setter keeps the
     * caller's list rather than a copy.
     */
    private List<CompanyTypeInfo> list;
    /**
     * Defaults to false, so a new group starts unchosen.
     */
    private boolean choose;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public List<CompanyTypeInfo> getList() {
        return list;
    }

    public void setList(List<CompanyTypeInfo> list) {
        this.list = list;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
