// Stand-in for MPAndroidChart's Description (library not served by Maven Central): the chart's
// description label; callers only switch it off, and it carries no text of its own here.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
