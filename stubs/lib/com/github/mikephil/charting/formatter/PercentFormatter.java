// Stands in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter), a chart library no registry serves.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Shows a percentage with one decimal, e.g. "75.0 %".
 */
public class PercentFormatter implements IValueFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
