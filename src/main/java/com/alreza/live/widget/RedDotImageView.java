/*
 * Draws the normal image, then, when enabled, a red 4 dp circle tucked into the top-right corner
 * inside the padding.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tab image that can show a small red dot at its top right corner.
 */
public class RedDotImageView extends ImageView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean redDotVisible;

    public RedDotImageView(Context context) {
        this(context, null);
    }

    public RedDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void setRedDotVisible(boolean visible) {
        // Invalidating makes the dot appear or vanish without waiting for another redraw.
        this.redDotVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDotVisible) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            // The centre sits one radius in from the right and top padding, so the dot touches
            // that corner without crossing it. At density 2 the radius is 8 px.
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, dotPaint);
        }
    }
}
