// Stand-in for the MPAndroidChart library, which no registry here serves. A renderer is not rebuilt:
// this keeps the data and labels it is given and draws no chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private ValueFormatter valueFormatter;

    // Steps, grid lines and the axis' place are drawing options of the renderer that is left out.
    public void setGranularity(float granularity) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
