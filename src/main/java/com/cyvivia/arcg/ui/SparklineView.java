/*
 * Draws a small line chart of float values, with a shaded area beneath the line and a dot at its
 * end, and animates the line being traced from left to right. setValues copies the data, resets
 * progress to 0, and starts a new animator with an update listener attached. onDraw rebuilds both
 * paths from the values and the view size on every pass. While progress is below 1, it draws only
 * that fraction of the line's length, fades the area in by the same fraction, and places the dot
 * at the tip of the drawn part.
 */
package com.cyvivia.arcg.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import unnamed.AnimationUpdateListener;

/** Sparkline con animación de trazado. */
public class SparklineView extends View {

    public static final int ZERO_VALUE = 0;
    public final Paint linePaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint areaPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path  linePath    = new Path();
    public final Path  areaPath    = new Path();
    /**
     * When this is null or holds fewer than two points, nothing is drawn.
     */
    public float[] values;
    /**
     * Fraction of the line's length that is drawn; a value of 1 draws the finished chart.
     */
    public float progress = 1f;
    public ValueAnimator animator;

    public SparklineView(Context c) { this(c, null); }

    public SparklineView(Context c, AttributeSet a) {
        super(c, a);
        float d = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * d);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(0xFFFB923C);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(0x1FEA580C);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFFB923C);
    }

    public void setValues(List<Float> v) {
        // Copies the list into a primitive array; a null element throws NullPointerException when
        // it is unboxed.
        values = new float[v.size()];
        for (int i = 0; i < v.size(); i++) values[i] = v.get(i);
        // Any running animation is cancelled before the field is replaced, so only the new
        // animator is kept.
        if (animator != null) animator.cancel();
        // Restarts the trace from nothing, so the first redraw shows no line and a fully
        // transparent area.
        progress = 0f;
        animator = ValueAnimator.ofFloat(ZERO_VALUE, 1f);
        animator.setDuration(700);
        // Runs from 0 to 1 over 700 ms after a 150 ms delay, slowing as it nears the end.
        animator.setStartDelay(150);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new AnimationUpdateListener(this, 2));
        animator.start();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least two points are needed, because each x divides by values.length - 1.
        if (values == null || values.length < 2) return;
        float d = getResources().getDisplayMetrics().density;
        // px is an 8 dp padding applied on every side of the chart.
        float w = getWidth(), h = getHeight(), px = 8 * d;

        float minV = values[0], maxV = values[0];
        for (float v : values) { minV = Math.min(minV, v); maxV = Math.max(maxV, v); }
        // A flat series has a zero range; substituting 1 avoids division by zero and puts every
        // point on the bottom line at h - px.
        float range = (maxV - minV) == 0 ? 1 : (maxV - minV);

        linePath.reset(); areaPath.reset();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            // For example, with width 200, px 8 and five values, x comes out as 8, 54, 100, 146
            // and 192.
            float x = px + (w - 2*px) * i / (values.length - 1);
            // y is flipped so that larger values sit higher; with height 100, px 8, min 2 and max
            // 6, a value of 4 lands at 92 - 84 * 0.5 = 50.
            float y = (h - px) - (h - 2*px) * ((values[i] - minV) / range);
            if (i == 0) { linePath.moveTo(x, y); areaPath.moveTo(x, y); }
            else { linePath.lineTo(x, y); areaPath.lineTo(x, y); }
            lastX = x; lastY = y;
        }
        // Closes the area by dropping to the baseline at the last x and running back to the first
        // x, which is px.
        areaPath.lineTo(lastX, h - px);
        areaPath.lineTo(px, h - px);
        areaPath.close();

        if (progress < 1f) {
            // Measures the open line so that a fraction of its length can be cut out of it.
            PathMeasure pm = new PathMeasure(linePath, false);
            Path seg = new Path();
            // Copies the first progress * length of the line into seg, starting with a moveTo.
            pm.getSegment(0, pm.getLength() * progress, seg, true);
            // The area's alpha rises linearly from 0 to 31, the value used once the trace is
            // complete.
            areaPaint.setAlpha((int)(31 * progress));
            canvas.drawPath(areaPath, areaPaint);
            canvas.drawPath(seg, linePaint);
            // dot en punta
            float[] pos = new float[2];
            // Puts the dot at the same distance along the line as the end of the drawn segment.
            pm.getPosTan(pm.getLength() * progress, pos, null);
            canvas.drawCircle(pos[0], pos[1], 3 * d, dotPaint);
        } else {
            areaPaint.setAlpha(31);
            canvas.drawPath(areaPath, areaPaint);
            canvas.drawPath(linePath, linePaint);
            // With the trace complete, the dot sits on the last data point.
            canvas.drawCircle(lastX, lastY, 3 * d, dotPaint);
        }
    }
}
