// Stand-in for the Tencent iLive SDK (not served): the video surface; it draws the frame of its stream view.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Paints one bitmap stretched over the view, not live video; the auto-orientation flag is never
 * read.
 */
public class AVRootView extends SurfaceView {
    private final AVVideoView mVideoView = new AVVideoView(this);
    private boolean mAutoOrientation = true;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AVVideoView getViewByIndex(int index) {
        return index == 0 ? mVideoView : null;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        mAutoOrientation = autoOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = mVideoView.getFrame();
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
