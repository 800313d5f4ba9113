// Stands in for MPAndroidChart's Description (com.github.mikephil.charting.components), a chart library no registry serves.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This stand-in has no description text to draw; it keeps the
 * switch the app sets.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
