// Stand-in for the Tencent iLive SDK (not served): room listeners kept by the room option.
package com.tencent.ilivesdk.core;

import com.tencent.av.sdk.AVView;

/**
 * No setters here, unlike the SDK's chained ones, so outside subclasses these fields stay null.
 */
public class ILiveRoomOption {
    protected String hostId;
    protected onRequestViewListener requestViewListener;
    protected onRoomDisconnectListener roomDisconnectListener;
    protected onExceptionListener exceptionListener;

    public interface onRequestViewListener {
        void onComplete(String[] identifiers, AVView[] views, int count, int result, String errMsg);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }

    public interface onExceptionListener {
        void onException(int exceptionId, int errCode, String errMsg);
    }

    public String getHostId() {
        return hostId;
    }

    public onRequestViewListener getRequestViewListener() {
        return requestViewListener;
    }
}
