/*
 * Draws a circular progress ring: a faint full circle acts as the track, and an arc on top of it
 * sweeps in proportion to progress. Both are drawn in the accent colour with the same stroke
 * width. The constructor sets the stroke from screen density, onSizeChanged insets the drawing
 * rectangle by half that stroke, and onDraw reads progress to size the arc.
 */
package com.cyvivia.arcg.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.R;

/** Anillo de progreso. */
public class GaugeView extends View {

    public static final int ZERO_VALUE = 0;
    public final Paint trackPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public ValueAnimator animator;
    /**
     * onDraw multiplies this fraction by 360 degrees, so a value of 0.25 sweeps 90 degrees.
     */
    public float progress = 0f; // 0..1

    public GaugeView(Context c) { this(c, null); }

    public GaugeView(Context c, AttributeSet a) {
        super(c, a);
        float density = getResources().getDisplayMetrics().density;
        // 11.5 dp converted to pixels, for example 23 px at density 2.
        float stroke = 11.5f * density;
        int accent = ContextCompat.getColor(c, R.color.arcg_naranja);

        // The track keeps the accent's RGB and swaps in a fixed alpha byte; & binds tighter than
        // |, so the mask is applied before the alpha is set.
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // mismo color que el progreso, con alfa reducido
        trackPaint.setColor(accent & 0xFFFFFF | 0x2E000000);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(accent);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = progressPaint.getStrokeWidth() / 2f;
        // The stroke is centred on the arc, so insetting by half its width keeps it inside the
        // view; with a 23 px stroke on a 200 px view the oval spans 11.5 to 188.5.
        bounds.set(half, half, w - half, h - half);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty rectangle, as happens before the first size change, skips all drawing.
        if (bounds.isEmpty()) return;
        // A start angle of -90 degrees is the top of the circle, and a positive sweep runs
        // clockwise from there.
        canvas.drawArc(bounds, -90f, 360f, false, trackPaint);
        // Only a positive progress draws the arc; at zero or below, the track is shown alone.
        if (progress > 0f)
            canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint);
    }
}
