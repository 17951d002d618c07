/*
 * The counterpart of WsGameReadyRequest with the event game.unsubscribe; Data carries only the
 * room id, sent as 0 when never set.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Leaves the queue of a room.
 */
public class WsGameUnsubscribeRequest extends WsRequest<WsGameUnsubscribeRequest.Data> {

    public WsGameUnsubscribeRequest() {
        setEvent("game.unsubscribe");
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
