/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a bar chart. It draws one plain
 * bar per entry in its colour, at its x index, scaled to the largest value, with its value above
 * it and its name below; no axes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarData;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getData() == null) {
            return;
        }
        BarDataSet set = getData().getDataSet();
        List<BarEntry> entries = set.getYVals();
        float max = 0f;
        int slots = getData().getXVals().size();
        for (BarEntry e : entries) {
            max = Math.max(max, e.getVal());
            slots = Math.max(slots, e.getXIndex() + 1);
        }
        if (max <= 0f) {
            max = 1f;
        }
        float slot = getWidth() / (float) slots;
        // a line for the names below the bars, and one for the value above the tallest
        float line = lineHeight(LABEL_SIZE);
        float bottom = getHeight() - line;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float left = e.getXIndex() * slot + slot * 0.15f;
            float top = bottom - (bottom - line) * Math.max(e.getVal(), 0f) / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, top, left + slot * 0.7f, bottom, paint);
            drawLabel(canvas, valueOf(e), left + slot * 0.35f, top - line / 2f, LABEL_SIZE);
            drawLabel(canvas, nameOf(e), left + slot * 0.35f, bottom + line / 2f, LABEL_SIZE);
        }
    }
}
