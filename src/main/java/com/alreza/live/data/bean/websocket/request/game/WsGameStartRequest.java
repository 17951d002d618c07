/*
 * Websocket request fixed to the event game.start. Its Data payload carries the room id, which
 * Gson writes as room_id, along with gid and audit. The int fields are 0 unless set.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

public class WsGameStartRequest extends WsRequest<WsGameStartRequest.Data> {
    public WsGameStartRequest() {
        setEvent("game.start");
    }

    public static class Data {

        @SerializedName("room_id")
        private int roomId;

        /**
         * gid and audit have no SerializedName, so Gson uses the field names themselves as JSON
         * keys.
         */
        private String gid;

        private int audit;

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

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }
    }
}
