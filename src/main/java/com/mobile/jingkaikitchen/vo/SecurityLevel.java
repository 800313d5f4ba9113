/*
 * Serializable entry for one level option: name, icon, id, level value and notes as Strings, plus
 * a pressed flag, all with plain accessors.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

public class SecurityLevel implements Serializable {


    /*
      描述:二次密码等级
     */
    private String levelName;

    private String iconImage;

    private String levelId;

    /**
     * Level is text, so comparing two of them as Strings orders by characters, for example "10"
     * before "9".
     */
    private String level;

    private String levelNotes;

    /**
     * False until set; the accessors isPressed and setPressed expose it as a bean property named
     * pressed.
     */
    private boolean isPressed;


    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelNotes() {
        return levelNotes;
    }

    public void setLevelNotes(String levelNotes) {
        this.levelNotes = levelNotes;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setPressed(boolean pressed) {
        isPressed = pressed;
    }
}
