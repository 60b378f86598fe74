/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): the slices of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float space) {
        // 替身的饼块之间不留空
    }

    public void setSelectionShift(float shift) {
        // 替身的饼块不可选中
    }
}
