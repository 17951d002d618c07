/*
 * Each move is its own request, carrying the room id, the action string and the gid set by the
 * caller.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * One claw move (action) in game gid.
 */
public class WsGamePlayRequest extends WsRequest<WsGamePlayRequest.Data> {

    public WsGamePlayRequest() {
        setEvent("game.play");
    }

    public static class Data {
        @SerializedName("room_id")
        private int roomId;
        /**
         * action is a free string; nothing here checks it against known moves.
         */
        private String action;
        /**
         * gid ties the move to one game, the same id that the your_turn and game.reconnect
         * messages carry.
         */
        private String gid;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }
    }
}
