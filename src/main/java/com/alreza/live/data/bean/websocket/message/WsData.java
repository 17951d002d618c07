package com.alreza.live.data.bean.websocket.message;

import com.google.gson.annotations.SerializedName;

/**
 * Common reply payload: result 1 is success, else reason says why.
 */
public class WsData {
    private int result;
    private String reason;
    @SerializedName("room_id")
    private int roomId;

    public int getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public int getRoomId() {
        return roomId;
    }
}
