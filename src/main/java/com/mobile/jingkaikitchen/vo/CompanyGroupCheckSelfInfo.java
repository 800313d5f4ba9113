/*
 * Groups a list of CompanyChildCheckSelf items under a parent id and a text. For a group to
 * serialize, its list must be a serializable List implementation holding serializable elements.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 自查项分组
 */
public class CompanyGroupCheckSelfInfo implements Serializable {

    private String parentId;
    private String checkItemStr;
    private List<CompanyChildCheckSelf> list;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCheckItemStr() {
        return checkItemStr;
    }

    public void setCheckItemStr(String checkItemStr) {
        this.checkItemStr = checkItemStr;
    }

    public List<CompanyChildCheckSelf> getList() {
        // Returns the stored list itself, so changes made through it affect this group; it is null
        // until setList is called.
        return list;
    }

    public void setList(List<CompanyChildCheckSelf> list) {
        this.list = list;
    }
}
