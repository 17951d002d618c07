/*
 * The constructor presets the event name, so only Data needs filling: set the room and message,
 * pass it to setData, and the request serializes as event plus data.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Sends a chat line to a room.
 */
public class WsChatRequest extends WsRequest<WsChatRequest.Data> {

    public WsChatRequest() {
        setEvent("chat");
    }

    public static class Data {
        @SerializedName("room_id")
        private int roomId;
        private String message;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
