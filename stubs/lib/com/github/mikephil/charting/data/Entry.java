// Stands in for MPAndroidChart's Entry (com.github.mikephil.charting.data), a chart library no registry serves.
package com.github.mikephil.charting.data;

/**
 * One value of a chart, with an optional object the app attaches.
 */
public class Entry {

    private final float y;
    private final Object data;

    public Entry(float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
