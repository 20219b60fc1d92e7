// Stand-in for MPAndroidChart's XAxis (library not served by Maven Central): the horizontal
// (or, on a radar chart, the spoke) axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
