/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): the common part of PieChart and
 * BarChart. A chart view keeps the data, description and legend it is given, so that what the
 * screen holds can be read back; it draws plain shapes in the data set's colours, each entry's
 * name and value (no axes or legend), and an animation call just draws the data at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    /** Text size of the names and values, in sp */
    protected static final float LABEL_SIZE = 12f;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private T data;
    private String description;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The height in pixels of a line of text of this size in sp. */
    protected float lineHeight(float sizeSp) {
        return sizeSp * getResources().getDisplayMetrics().scaledDensity * 1.6f;
    }

    /**
     * Draws a line of text centred on x with its middle at y: dark, with a white outline so that it
     * reads on any colour.
     */
    protected void drawLabel(Canvas canvas, String text, float x, float y, float sizeSp) {
        textPaint.setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
        float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(textPaint.getTextSize() / 4f);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(text, x, baseline, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.rgb(51, 51, 51));
        canvas.drawText(text, x, baseline, textPaint);
    }

    /** The entry's name: the x value at its index. */
    protected String nameOf(Entry entry) {
        List<String> names = data.getXVals();
        return entry.getXIndex() < names.size() ? names.get(entry.getXIndex()) : "";
    }

    /** The entry's value as text; a whole number has no decimal point. */
    protected static String valueOf(Entry entry) {
        float value = entry.getVal();
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }
}
