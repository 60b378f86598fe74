/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a pie chart's labels and slices.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }
}
