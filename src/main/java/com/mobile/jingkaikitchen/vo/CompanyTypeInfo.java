/*
 * Holds one type or filter choice with an id, a type id, a caption and a mutable selection flag
 * that is false by default.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 企业类型/筛选条件项
 */
public class CompanyTypeInfo {

    private String id;
    private String typeId;
    private String caption;
    private boolean select;

    public CompanyTypeInfo() {
    }

    public CompanyTypeInfo(String caption, String typeId) {
        // Leaves id null and select false; only caption and typeId are set.
        this.caption = caption;
        this.typeId = typeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
