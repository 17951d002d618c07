/*
 * A GridView that measures tall enough to lay out all its rows instead of scrolling, and reports
 * whether a measure pass is under way.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description: 不滚动的 GridView，测量时展开全部内容
 */
public class NoScrollGridView extends GridView{

    // 是否处于测量中
    private boolean measuring;

    public NoScrollGridView(Context context){
        this(context, null);
    }

    public NoScrollGridView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits; AT_MOST with that size lets the grid take the full height of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // isMeasuring stays true from onMeasure until the layout that follows it.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isMeasuring(){
        return measuring;
    }

}
