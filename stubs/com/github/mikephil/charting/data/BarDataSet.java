// Stand-in for MPAndroidChart's BarDataSet (library not served by Maven Central): a list of
// bars, coloured in turn by the set's colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
