/*
 * Custom view that draws a white ring arc for a countdown value and prints the value in the
 * middle. setValue stores the value and invalidates, and onDraw turns it into a sweep angle out of
 * MAX.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows a countdown value (seconds) out of MAX, with the value in its centre.
 */
public class ProgressView extends View {

    private static final int MAX = 14;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
    }

    public void setValue(int value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Drawn in the top-left square of side min(width, height), inset by the stroke width.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        // The sweep starts at the top and is clamped to 0..MAX. For example, value 7 gives 360 * 7
        // / 14 = 180 degrees, value 20 gives a full ring, and a negative value gives none. The
        // printed number is not clamped.
        canvas.drawArc(oval, -90, 360f * Math.max(0, Math.min(value, MAX)) / MAX, false, ringPaint);
        // Subtracting half of descent plus ascent puts the text's vertical centre on the ring's
        // centre.
        canvas.drawText(String.valueOf(value), size / 2,
                size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
