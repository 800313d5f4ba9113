// Stands in for MPAndroidChart's LargeValueFormatter (com.github.mikephil.charting.formatter), a chart library no registry serves.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shortens large values with a unit letter (1500 gives "1.5k", 2000000 gives "2m"), followed by
 * the appendix.
 */
public class LargeValueFormatter implements IValueFormatter {

    private static final String[] UNITS = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###.#");
    private String appendix = "";

    public void setAppendix(String appendix) {
        this.appendix = appendix == null ? "" : appendix;
    }

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int unit = 0;
        while (Math.abs(v) >= 1000 && unit < UNITS.length - 1) {
            v /= 1000;
            unit++;
        }
        return format.format(v) + UNITS[unit] + appendix;
    }
}
