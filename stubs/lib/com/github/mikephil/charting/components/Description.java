// Stands in for MPAndroidChart's Description (com.github.mikephil.charting.components), a chart library no registry serves.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This stand-in has no description text to draw, so the switch
 * the app sets changes nothing.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
