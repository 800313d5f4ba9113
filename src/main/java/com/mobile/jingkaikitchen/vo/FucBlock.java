/*
 * Describes one function block by a string id, int name and icon values, and a show flag. Because
 * it does not implement Serializable, it cannot be written with Java object serialization.
 */
package com.mobile.jingkaikitchen.vo;

public class FucBlock {
    private String fucBlockId;
    private int fucBlockName;
    private int fucBlockIcon;
    /**
     * isShow starts false, so the flag reads false until setShow(true) is called.
     */
    private boolean isShow;

    public String getFucBlockId() {
        return fucBlockId;
    }

    public void setFucBlockId(String fucBlockId) {
        this.fucBlockId = fucBlockId;
    }

    public int getFucBlockName() {
        return fucBlockName;
    }

    public void setFucBlockName(int fucBlockName) {
        this.fucBlockName = fucBlockName;
    }

    public int getFucBlockIcon() {
        return fucBlockIcon;
    }

    public void setFucBlockIcon(int fucBlockIcon) {
        this.fucBlockIcon = fucBlockIcon;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
