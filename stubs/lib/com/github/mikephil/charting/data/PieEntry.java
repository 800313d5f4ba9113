// Stands in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data), a chart library no registry serves.
package com.github.mikephil.charting.data;

/**
 * One slice value of a pie chart.
 */
public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(value, data);
    }

    public float getValue() {
        return getY();
    }
}
