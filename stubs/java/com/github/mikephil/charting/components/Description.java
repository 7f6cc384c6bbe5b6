// Stand-in for the MPAndroidChart library, which no registry here serves. A renderer is not rebuilt:
// this keeps the data and labels it is given and draws no chart.
package com.github.mikephil.charting.components;

public class Description {
    // The description text is drawn by the renderer that is left out.
    public void setEnabled(boolean enabled) {
    }
}
