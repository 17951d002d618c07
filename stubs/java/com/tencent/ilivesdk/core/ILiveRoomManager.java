// Stand-in for the Tencent iLive SDK (not served): holds the room joined through ILVLiveManager (-1 = none).
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {
    private static final ILiveRoomManager sInstance = new ILiveRoomManager();
    private int mRoomId = -1;

    public static ILiveRoomManager getInstance() {
        return sInstance;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public boolean isEnterRoom() {
        return mRoomId != -1;
    }

    public String getIMGroupId() {
        return String.valueOf(mRoomId);
    }

    public void setRoomId(int roomId) {
        mRoomId = roomId;
    }
}
