// Stands in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting.listener), a chart library no registry serves.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Hears taps on the chart: a value selected, or the selection cleared.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
