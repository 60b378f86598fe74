/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a chart's legend. The stand-in
 * draws no legend, so the settings are taken and change nothing.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }
}
