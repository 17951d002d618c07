/*
 * FrameLayout that caps its own measured height at a limit taken from XML attributes: a fixed
 * dimension, a fraction of the display height (0.6 by default), or the smaller of the two.
 * onMeasure rewrites the height MeasureSpec before FrameLayout measures, so the children are also
 * measured against the cap.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alreza.live.R;

/*
 * FrameLayout whose height is limited to a maximum
 */
public class MaxHeightFrameLayout extends FrameLayout {

    private static final float NO_MAX_HEIGHT = 0f;
    private static final float DEFAULT_MAX_HEIGHT_RATIO = 0.6f;

    /**
     * Zero or less means no cap; a view created without attributes keeps zero and measures like a
     * plain FrameLayout.
     */
    private float maxHeight = NO_MAX_HEIGHT;

    private float maxHeightRatio = DEFAULT_MAX_HEIGHT_RATIO;

    public MaxHeightFrameLayout(Context context) {
        this(context, null);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // read from attributes
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
            // getIndex yields styleable indices, so index 0 is read as the ratio (a float) and
            // index 1 as the fixed height (a dimension).
            int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                if (attr == 0) {
                    maxHeightRatio = a.getFloat(attr, DEFAULT_MAX_HEIGHT_RATIO);
                } else if (attr == 1) {
                    maxHeight = a.getDimension(attr, NO_MAX_HEIGHT);
                }
            }
            a.recycle();

            computeMaxHeight();
        }
    }

    private void computeMaxHeight() {
        if (maxHeight <= NO_MAX_HEIGHT) {
            // Example: a display height of 2000 px with a ratio of 0.6 gives 1200; a fixed 1500 is
            // lowered to 1200, while a fixed 900 stays.
            maxHeight = maxHeightRatio * getScreenHeight(getContext());
        } else {
            maxHeight
                    = Math.min(maxHeight, maxHeightRatio * getScreenHeight(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight <= NO_MAX_HEIGHT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

            // EXACTLY and AT_MOST keep their mode and only the size is clamped, so EXACTLY stays
            // exact at the cap. UNSPECIFIED becomes AT_MOST the cap, as its size carries no limit.
            if (heightMode == View.MeasureSpec.EXACTLY && !(heightSize <= maxHeight)) {
                // Example with a cap of 1200: EXACTLY 1500 becomes EXACTLY 1200, AT_MOST 1500
                // becomes AT_MOST 1200, and UNSPECIFIED becomes AT_MOST 1200; sizes at or under
                // the cap pass through unchanged.
                heightSize = (int) maxHeight;
            }

            if (heightMode == View.MeasureSpec.UNSPECIFIED
                    || (heightMode == View.MeasureSpec.AT_MOST && !(heightSize <= maxHeight))) {
                heightSize = (int) maxHeight;
                heightMode = View.MeasureSpec.AT_MOST;
            }

            int maxHeightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            super.onMeasure(widthMeasureSpec, maxHeightSpec);
        }
    }

    private int getScreenHeight(Context context) {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
