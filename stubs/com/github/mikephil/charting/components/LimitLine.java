/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a limit line at a value. The
 * stand-in draws no axes, so it only keeps its value.
 */
package com.github.mikephil.charting.components;

public class LimitLine {

    private final float limit;

    public LimitLine(float limit) {
        this.limit = limit;
    }
}
