// Stands in for MPAndroidChart's Legend (com.github.mikephil.charting.components), a chart library no registry serves.
package com.github.mikephil.charting.components;

/**
 * Legend of a chart: one coloured form per slice with its label, drawn below the chart (wrapping
 * into rows when word wrap is on) or in a column right of it. Spaces, offsets and text size are in
 * dp.
 */
public class Legend {

    public enum LegendPosition {
        BELOW_CHART_CENTER,
        RIGHT_OF_CHART_CENTER
    }

    public enum LegendForm {
        SQUARE,
        CIRCLE
    }

    private boolean enabled = true;
    private boolean wordWrapEnabled;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private LegendForm form = LegendForm.SQUARE;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private float xOffset = 5f;
    private float yOffset = 3f;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setXOffset(float offset) {
        this.xOffset = offset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
