/*
 * Clips a FrameLayout's drawing, its children included, to a rounded rectangle the size of the
 * view. The radius comes from the first RoundLayout attribute, default 14 px. The path is rebuilt
 * after each layout and by setRoundLayoutRadius, and draw clips to it only while the radius is
 * above 0.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alreza.live.R;

/**
 * 圆角FrameLayout，按圆角路径裁剪绘制内容
 */
public class RoundFrameLayout extends FrameLayout {

    private float cornerRadius = 14;
    private Path clipPath;
    private RectF clipRect;

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // Index 0 is the first RoundLayout attribute; the size is rounded to whole pixels.
        cornerRadius = a.getDimensionPixelSize(0, (int) cornerRadius);
        a.recycle();
        initPath();
    }

    private void initPath() {
        // Without this a ViewGroup may skip draw and go straight to its children, so the clip
        // would not apply.
        setWillNotDraw(false);
        clipPath = new Path();
        clipRect = new RectF();
    }

    private void updatePath() {
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    public void setRoundLayoutRadius(float radius) {
        this.cornerRadius = radius;
        updatePath();
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Local coordinates: a 200x100 view gives the rect (0, 0, 200, 100).
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        updatePath();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

}
