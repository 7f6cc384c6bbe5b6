// Stand-in for the MPAndroidChart library, which no registry here serves. A renderer is not rebuilt:
// this keeps the data and labels it is given and draws no chart.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
