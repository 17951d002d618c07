/*
 * The constructor presets game.connect_av. Data pairs the room id with the accid string, both set
 * by the caller before setData; an unset accid is left out of the JSON, while an unset room id is
 * sent as 0.
 */
package com.alreza.live.data.bean.websocket.request.game;

import com.alreza.live.data.bean.websocket.WsRequest;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to connect the video account accid to the room.
 */
public class WsGameConnectAvRequest extends WsRequest<WsGameConnectAvRequest.Data> {

    public WsGameConnectAvRequest() {
        setEvent("game.connect_av");
    }

    public static class Data {
        @SerializedName("room_id")
        private int roomId;
        private String accid;

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }
    }
}
