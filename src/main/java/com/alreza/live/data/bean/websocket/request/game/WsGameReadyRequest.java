/*
 * The constructor presets game.ready; Data carries only the room id, which goes out as 0 when
 * never set.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Joins the queue of a room.
 */
public class WsGameReadyRequest extends WsRequest<WsGameReadyRequest.Data> {

    public WsGameReadyRequest() {
        setEvent("game.ready");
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
