/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a bar chart's labels and bars.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
