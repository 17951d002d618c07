/*
 * A FrameLayout whose height is forced to its measured width times a settable ratio, which
 * defaults to 1 for a square.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Description: 高度 = 宽度 * 比例 的布局，比例通过 setAspectRatio 设置
 */
public class RectangleLayout extends FrameLayout{

    private float aspectRatio = 1;

    public RectangleLayout(Context context) {
        super(context, null);
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public RectangleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        // Takes effect at the next measure pass; nothing here calls requestLayout.
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRadio(){
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent spec alone; the height here is provisional and is
        // replaced below. Example: a width of 400 with ratio 0.75 gives a height of 300, and both
        // go down as EXACTLY, so children measure against 400x300.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        //高 = 宽 * 比例
        int height = (int) (width * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


}
