/*
 * An ImageView that positions its drawable through its own Matrix. fitCenter resets that matrix to
 * a centred, aspect-preserving fit whenever the image or the view size changes. While two fingers
 * pinch, a ScaleGestureDetector scales and pans the matrix. scale tracks the zoom relative to the
 * fit, clamped between 1 and MAX_SCALE, and reaching 1 snaps back to the fit. Every touch event
 * goes to the detector, so a single-finger drag does nothing.
 */
package com.android.jcj.tongxinfarming.query;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 双指缩放的 ImageView：图片先完整居中显示，两指张合放大(最多 MAX_SCALE 倍)或缩回，
 * 两指移动时跟着平移。始终用 MATRIX 显示，别人设置的 scaleType(如 LMImage 的 FIT_XY)不起作用。
 */
public class PinchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * Shared by the gesture callbacks and fitCenter. It is null while the ImageView superclass
     * constructor is still running.
     */
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * 相对居中显示时的放大倍数
     */
    private float scale = 1f;
    /**
     * Focus point of the previous scale event; the gap between it and the current focus becomes
     * the pan applied at each step.
     */
    private float lastFocusX;
    private float lastFocusY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // The call goes to super because the override below ignores its argument. The MATRIX type
        // is required for setImageMatrix to take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The start focus is recorded so the first onScale pans by zero rather than by a
                // stale offset.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamp example: scale 3.5 with factor 1.5 gives 5.25, which becomes 4. Scale 1.2
                // with factor 0.5 gives 0.6, which becomes 1.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                // At the minimum zoom the matrix is rebuilt rather than scaled, which also
                // discards any pan and re-centres the image.
                if (newScale == 1f) {
                    fitCenter();
                } else {
                    // The matrix already holds the old zoom, so only the ratio is applied. Going
                    // from 2 to 3 scales by 1.5 around the focus point.
                    matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                    // The translation follows the fingers' movement since the last event, so
                    // zooming and panning happen in the same gesture.
                    matrix.postTranslate(detector.getFocusX() - lastFocusX, detector.getFocusY() - lastFocusY);
                    scale = newScale;
                    setImageMatrix(matrix);
                }
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Whatever type a layout or caller asks for, MATRIX is kept, because any other type would
        // ignore the image matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image starts fitted, with the zoom back at 1.
        fitCenter();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are 0 before the first layout, so the fit has to be recomputed once the
        // real size is known.
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here. The superclass touch handling,
        // and with it any click listener, is never run.
        return true;
    }

    /**
     * 图片完整居中显示，缩放倍数回到 1
     */
    private void fitCenter() {
        // 父类构造时就可能设置图片，此时 matrix 还没有创建
        if (matrix == null) {
            return;
        }
        scale = 1f;
        matrix.reset();
        Drawable drawable = getDrawable();
        // The fit targets the area inside the padding, and the matrix maps into that area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the drawable or the view size is still unknown, the matrix stays at identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly so the whole image fits, then centres it. For example, a
            // 2000x1000 image in a 1000x1000 area scales by 0.5 to 1000x500 and is offset 250
            // down.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }
}
