/*
 * Horizontal credit bar. The setters for max, progress and the two targets each store a value and
 * redraw. onDraw paints a rounded grey track, an orange fill up to the progress and a white dot
 * near each target, all placed through xOf.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Credit bar: the current progress out of max, with a mark at each of the two tier targets.
 */
public class VipProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max;
    private int currProgress;
    private int target1;
    private int target2;

    public VipProgressView(Context context) {
        this(context, null);
    }

    public VipProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(255, 190, 40));
        markPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setCurrProgress(int currProgress) {
        this.currProgress = currProgress;
        invalidate();
    }

    public void setTarget1(int target1) {
        this.target1 = target1;
        invalidate();
    }

    public void setTarget2(int target2) {
        this.target2 = target2;
        invalidate();
    }

    private float xOf(int value) {
        // Maps a value to a horizontal position, capped at max; for example, width 300, max 100
        // and value 50 give 150. With max 0 or below, every position is 0.
        return max <= 0 ? 0 : getWidth() * Math.min(value, max) / (float) max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, trackPaint);
        canvas.drawRoundRect(0, 0, xOf(currProgress), h, r, r, progressPaint);
        // Each dot has radius r / 2 and sits r to the left of its target's position, but never
        // further left than r. For example, height 20 and a target at 150 put the dot's centre at
        // 140.
        canvas.drawCircle(Math.max(r, xOf(target1) - r), r, r / 2, markPaint);
        canvas.drawCircle(Math.max(r, xOf(target2) - r), r, r / 2, markPaint);
    }
}
