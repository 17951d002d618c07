/*
 * Draws a round countdown badge: a translucent black disc, a white ring that shrinks clockwise
 * from twelve o'clock, and the whole seconds left, centred. setCountTime must come before start(),
 * because start() reads countTime once as the animator's duration. The linear animator moves
 * fraction from 0 to 1, and each frame stores it and invalidates. onDraw then derives both the
 * ring sweep and the number from fraction and countTime.
 */
package com.alreza.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round skip button whose ring empties over the count time (milliseconds), showing the seconds
 * left.
 */
public class CountDownTimerCircleView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Total count in milliseconds; it sets the animator's duration and the starting number shown.
     */
    private int countTime;
    /**
     * Share of the count already elapsed, from 0 to 1, written by the animator and read by onDraw.
     */
    private float fraction;
    private ValueAnimator animator;

    public CountDownTimerCircleView(Context context) {
        this(context, null);
    }

    public CountDownTimerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setColor(0x80000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public void start() {
        // Cancelling a running countdown first keeps two animators from writing fraction at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(countTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates that would keep invalidating a view no longer on screen.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the smaller side, so a non-square view draws in its top-left square.
        float size = Math.min(getWidth(), getHeight());
        float stroke = ringPaint.getStrokeWidth();
        canvas.drawCircle(size / 2, size / 2, size / 2, bgPaint);
        // Inset by the stroke width so the ring lies inside the disc.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(oval, -90, 360 * (1 - fraction), false, ringPaint);
        // Example: countTime 5000 and fraction 0.3 give 3500 / 1000 = 3.5, which rounds up to 4.
        // The display starts at 5 and reaches 0 only when fraction is 1.
        int secondsLeft = (int) Math.ceil(countTime * (1 - fraction) / 1000f);
        // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
        // glyphs sit centred vertically.
        canvas.drawText(String.valueOf(secondsLeft), size / 2,
                size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
