// Stand-in for the MPAndroidChart library, which no registry here serves. A renderer is not rebuilt:
// this keeps the data and labels it is given and draws no chart.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
