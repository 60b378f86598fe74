/*
 * Stand-in for MPAndroidChart 2.x (a chart renderer, not rebuilt): a pie chart. It draws one plain
 * slice per entry in its colour, starting at the rotation angle, around a see-through hole, with
 * each slice's name and value on it and the centre text in the hole; no legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices are drawn as arcs of one thick stroke on a circle midway between the hole and the edge,
 * so the hole is never painted and always shows through, while MPAndroidChart fills it with a hole
 * colour unless it is set transparent.
 */
public class PieChart extends Chart<PieData> {

    private String centerText;
    private float rotationAngle = 270f;
    private float holeRadius = 50f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setHoleColorTransparent(boolean transparent) {
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Ignored: values stay raw here, whereas MPAndroidChart then shows each slice as a percentage
     * of the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (getData() != null) {
            drawSlices(canvas, cx, cy);
        }
        if (drawCenterText && centerText != null) {
            drawLabel(canvas, centerText, cx, cy, LABEL_SIZE + 2f);
        }
    }

    /** Each slice is an arc of a ring (a whole disc without the hole), named on its middle. */
    private void drawSlices(Canvas canvas, float cx, float cy) {
        PieDataSet set = getData().getDataSet();
        List<Entry> entries = set.getYVals();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.max(e.getVal(), 0f);
        }
        if (total <= 0f) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        float middle = (radius + hole) / 2f;
        RectF oval = new RectF(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - hole);
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(entries.get(i).getVal(), 0f) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
        start = rotationAngle;
        for (Entry e : entries) {
            float sweep = Math.max(e.getVal(), 0f) / total * 360f;
            if (sweep > 0f) {
                double angle = Math.toRadians(start + sweep / 2f);
                drawLabel(canvas, nameOf(e) + " " + valueOf(e), cx + middle * (float) Math.cos(angle),
                        cy + middle * (float) Math.sin(angle), LABEL_SIZE);
            }
            start += sweep;
        }
    }
}
