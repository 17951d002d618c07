/*
 * The constructor presets game.skip. Data names both the room and the gid of the offered game,
 * which is the gid WsGameYourTurnMsg carries.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Skips the turn offered for game gid.
 */
public class WsGameSkipRequest extends WsRequest<WsGameSkipRequest.Data> {

    public WsGameSkipRequest() {
        setEvent("game.skip");
    }

    public static class Data {
        @SerializedName("room_id")
        private int roomId;
        private String gid;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }
    }
}
