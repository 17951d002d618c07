/*
 * Message for the "room.subscribe.left" event. Its Data payload holds two ints, left and room id,
 * which Gson fills from the JSON keys "left" and "room_id".
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

public class WsRoomSubscribeLeftMsg extends WsMessage<WsRoomSubscribeLeftMsg.Data> {

    public WsRoomSubscribeLeftMsg() {
        setEvent("room.subscribe.left");
    }

    static public class Data {
        private int left;
        /**
         * A missing key leaves its field at 0, which cannot be told apart from a 0 that was
         * actually sent.
         */
        @SerializedName("room_id")
        private int roomId;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
