/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): one bar's value at its x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
