// Stand-in for the Tencent LiveSDK (not served): room option builder.
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

/**
 * Control role, video mode and auto camera and mic are stored but never read; the SDK applies them
 * on joining.
 */
public class ILVLiveRoomOption extends ILiveRoomOption {
    private String mControlRole;
    private int mVideoMode;
    private boolean mAutoCamera;
    private boolean mAutoMic;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption controlRole(String role) {
        mControlRole = role;
        return this;
    }

    public ILVLiveRoomOption videoMode(int mode) {
        mVideoMode = mode;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean auto) {
        mAutoCamera = auto;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean auto) {
        mAutoMic = auto;
        return this;
    }

    public ILVLiveRoomOption setRequestViewLisenter(onRequestViewListener listener) {
        requestViewListener = listener;
        return this;
    }

    public ILVLiveRoomOption roomDisconnectListener(onRoomDisconnectListener listener) {
        roomDisconnectListener = listener;
        return this;
    }

    public ILVLiveRoomOption exceptionListener(onExceptionListener listener) {
        exceptionListener = listener;
        return this;
    }
}
