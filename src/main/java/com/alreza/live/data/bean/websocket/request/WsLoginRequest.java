/*
 * The constructor presets the event login; fill Data with the room id and hand it to setData
 * before the request is sent.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Enters a room over the socket ("login" with the room id).
 */
public class WsLoginRequest extends WsRequest<WsLoginRequest.Data> {

    public WsLoginRequest() {
        setEvent("login");
    }

    public static class Data {
        /**
         * If never set, the int room id goes out as 0.
         */
        @SerializedName("room_id")
        private int roomId;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
