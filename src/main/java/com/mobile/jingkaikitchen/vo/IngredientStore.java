/*
 * Holds one ingredient business, a producer or a supplier, with its contact and licence details.
 * It is Serializable so it can travel in an Intent extra or be saved. Two instances count as equal
 * when their ids match, whatever their other fields, so lists and sets that use equals treat them
 * as one entry.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 原材料商家(生产商/供应商)
 */
public class IngredientStore implements Serializable {

    private String id;
    private String caption;
    private String address;
    private String telephoneNumber;
    private String businessLicenseNumber;
    private String businessLicensePic;
    /**
     * The setter accepts any int; only 1 and 2 carry the meanings in the trailing comment.
     */
    private int type; // 1 生产商 2 供应商

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getBusinessLicenseNumber() {
        return businessLicenseNumber;
    }

    public void setBusinessLicenseNumber(String businessLicenseNumber) {
        this.businessLicenseNumber = businessLicenseNumber;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 同一商家(id 相同)视为同一条,历史记录去重用
     */
    @Override
    public boolean equals(Object o) {
        // Same reference: equal without comparing fields.
        if (this == o) {
            return true;
        }
        // Also rejects null; instanceof lets a subclass instance with the same id compare equal.
        if (!(o instanceof IngredientStore)) {
            return false;
        }
        IngredientStore other = (IngredientStore) o;
        // Compares ids only. Example: ids "5" and "5" with different captions are equal; two null
        // ids are also equal; a null id against "5" is not.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Built from the id alone, matching equals, so equal stores land in the same hash bucket;
        // a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

}
