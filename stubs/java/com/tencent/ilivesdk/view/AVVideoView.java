// Stand-in for the Tencent iLive SDK (not served): one stream inside AVRootView; its frame is a plain placeholder picture.
package com.tencent.ilivesdk.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class AVVideoView {
    private final AVRootView mRootView;
    private VideoListener mVideoListener;
    private Bitmap mFrame;

    AVVideoView(AVRootView rootView) {
        mRootView = rootView;
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public int getImageWidth() {
        return mFrame == null ? 0 : mFrame.getWidth();
    }

    public int getImageHeight() {
        return mFrame == null ? 0 : mFrame.getHeight();
    }

    /** The stream of identifier starts: its first (placeholder) frame is made and reported. */
    public void render(String identifier) {
        // side by side picture of the two cameras
        mFrame = Bitmap.createBitmap(1280, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mFrame);
        canvas.drawColor(Color.DKGRAY);
        canvas.clipRect(640, 0, 1280, 480);
        canvas.drawColor(Color.GRAY);
        mRootView.postInvalidate();
        if (mVideoListener != null) {
            mVideoListener.onFirstFrameRecved(mFrame.getWidth(), mFrame.getHeight(), 0, identifier);
        }
    }

    Bitmap getFrame() {
        return mFrame;
    }
}
