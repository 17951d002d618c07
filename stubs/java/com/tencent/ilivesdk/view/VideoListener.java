// Stand-in for the Tencent iLive SDK (not served): events of one video stream.
package com.tencent.ilivesdk.view;

public interface VideoListener {
    void onFirstFrameRecved(int width, int height, int angle, String identifier);

    void onHasVideo(String identifier, int streamType);

    void onNoVideo(String identifier, int streamType);
}
