/*
 * Same shape as WsLoginRequest with the event logout; a request built without setData carries only
 * the event, because Gson leaves null data out by default.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Leaves a room over the socket.
 */
public class WsLogoutRequest extends WsRequest<WsLogoutRequest.Data> {

    public WsLogoutRequest() {
        setEvent("logout");
    }

    public static class Data {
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
