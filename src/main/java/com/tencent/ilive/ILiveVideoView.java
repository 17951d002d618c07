/*
 * A custom video root view that shows one half of a side-by-side video frame at a time. onMeasure
 * reports twice the width the parent offers. updateVideoSize scales the source resolution against
 * the current measured size and fixes the surface buffer to that size. It then hands off to
 * switchShowMode, which centres a box half the scaled width inside the parent and pins it to the
 * left or right. The three fields are shared state: the mode is remembered even before any size is
 * known, and the layout is only applied once updateVideoSize has stored a non-zero size.
 */
package com.tencent.ilive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alreza.live.base.util.Logger;
import com.tencent.ilivesdk.view.AVRootView;

public class ILiveVideoView extends AVRootView {
    /**
     * Show-mode values accepted by switchShowMode; HALF_LEFT gives left gravity with a left
     * margin, and HALF_RIGHT gives right gravity with a right margin.
     */
    public static final int SHOW_MODE_HALF_LEFT = 0;
    public static final int SHOW_MODE_HALF_RIGHT = 1;

    private int mCurrentShowMode = SHOW_MODE_HALF_LEFT;
    /**
     * Both stay 0 until updateVideoSize gets a non-zero width and height; switchShowMode reads 0x0
     * as "no size yet".
     */
    private int mDesiredVideoWidth;
    private int mDesiredVideoHeight;

    public ILiveVideoView(Context context) {
        this(context, null);
    }

    public ILiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and the minimum for
        // UNSPECIFIED, so a 540px exact spec measures as 1080 wide.
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        int viewWidth = getDefaultSize(desiredWidth, widthMeasureSpec);
        int viewHeight = getDefaultSize(desiredHeight, heightMeasureSpec);
        // the view holds both halves of the video side by side
        viewWidth = viewWidth * 2;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void switchShowMode(int showMode) {
        mCurrentShowMode = showMode;

        // The mode was stored above, so a later updateVideoSize applies it once a size exists.
        if (mDesiredVideoWidth == 0 && mDesiredVideoHeight == 0) {
            return;
        }
        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        // The box is half the scaled width, so only one half of the frame fits in it.
        FrameLayout.LayoutParams ps =
                new FrameLayout.LayoutParams(mDesiredVideoWidth / 2, mDesiredVideoHeight);
        // With no parent the margins stay 0.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            int parentWidth = vg.getMeasuredWidth();
            int parentHeight = vg.getMeasuredHeight();
            // Example: parent 1080x1920 and desired 2160x1215 give a half width of 1080,
            // leftMargin 0 and topMargin (1920-1215)/2 = 352; margins go negative when the box is
            // larger than the parent.
            leftMargin = (parentWidth - mDesiredVideoWidth / 2) / 2;
            rightMargin = (parentWidth - mDesiredVideoWidth / 2) / 2;
            topMargin = (parentHeight - mDesiredVideoHeight) / 2;
        }

        ps.topMargin = topMargin;
        // Any other mode value leaves gravity and horizontal margins unset.
        if (mCurrentShowMode == SHOW_MODE_HALF_LEFT) {
            ps.gravity = Gravity.LEFT;
            ps.leftMargin = leftMargin;
            Logger.log("显示左半边视频: [%dx%d] [leftMargin=%d, topMargin=%d]",
                    mDesiredVideoWidth, mDesiredVideoHeight, leftMargin, topMargin);
        }
        else if (mCurrentShowMode == SHOW_MODE_HALF_RIGHT){
            ps.gravity = Gravity.RIGHT;
            ps.rightMargin = rightMargin;
            Logger.log("显示右半边视频: [%dx%d] [rightMargin=%d, topMargin=%d]",
                    mDesiredVideoWidth, mDesiredVideoHeight, rightMargin, topMargin);
        }

        setLayoutParams(ps);
    }

    public void updateVideoSize(int width, int height) {
        // This log runs before the zero check; float division by zero yields Infinity or NaN and
        // does not throw.
        Logger.log("原始分辨率：[%dx%d - %f]", width, height, (float) width / height);

        if (width == 0 || height == 0) {
            return;
        }
        // The size comes from the last measure pass, so this is meant to run after the view has
        // been measured.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        float aspectRatio = (float) width / (float) height;
        // Wide sources fill the height and overflow the width, and tall sources fill the width.
        // Example: 1920x1080 (1.778) in a 1080x1920 view (0.5625) is wide, giving 3413x1920.
        boolean isWide = aspectRatio > (float) measuredWidth / (float) measuredHeight;
        if (isWide) {
            mDesiredVideoWidth = (int) (measuredHeight * aspectRatio);
            mDesiredVideoHeight = measuredHeight;
        }
        else {
            mDesiredVideoWidth = measuredWidth;
            mDesiredVideoHeight = (int) (measuredWidth / aspectRatio);
        }

        Logger.log("缩放后的分辨率：[%dx%d - %f]",
                mDesiredVideoWidth, mDesiredVideoHeight, (float) mDesiredVideoWidth / mDesiredVideoHeight);

        getHolder().setFixedSize(mDesiredVideoWidth, mDesiredVideoHeight);

        // This reapplies the stored mode so the layout matches the new size.
        switchShowMode(mCurrentShowMode);
    }
}
