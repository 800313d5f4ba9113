/*
 * Holds one violation type: its id, its description and a selection flag. It is Serializable so a
 * selection can be passed between screens.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 违规类型
 */
public class ViolationType implements Serializable {

    private String violationId;
    private String description;
    /**
     * Defaults to false; only setSelected changes it.
     */
    private boolean selected;

    public String getViolationId() {
        return violationId;
    }

    public void setViolationId(String violationId) {
        this.violationId = violationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
