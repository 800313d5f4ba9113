// Stands in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight), a chart library no registry serves.
package com.github.mikephil.charting.highlight;

/**
 * A selected value, given by its entry index (x).
 */
public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
