/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): colour sets for data sets.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** 柱状图的颜色，依次使用 */
    public static final int[] CUSTOM_COLORS = {
            Color.rgb(66, 192, 118), Color.rgb(52, 120, 206), Color.rgb(240, 150, 40),
            Color.rgb(214, 62, 62), Color.rgb(140, 80, 190), Color.rgb(120, 120, 120)
    };
}
