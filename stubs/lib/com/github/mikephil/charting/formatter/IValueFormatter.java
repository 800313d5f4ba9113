// Stands in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting.formatter), a chart library no registry serves.
package com.github.mikephil.charting.formatter;

/**
 * Turns a drawn value into its text.
 */
public interface IValueFormatter {

    String getFormattedValue(float value);
}
