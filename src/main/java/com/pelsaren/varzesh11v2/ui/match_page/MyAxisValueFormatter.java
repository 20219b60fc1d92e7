package com.pelsaren.varzesh11v2.ui.match_page;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Axis labels from a fixed array: value v gets labels[(int) v]. Values outside the array, and
 * null entries, get an empty label.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
    private final String[] labels;

    public MyAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = (int) value;
        if (index >= 0 && index < labels.length && labels[index] != null) {
            return labels[index];
        }
        return "";
    }
}
