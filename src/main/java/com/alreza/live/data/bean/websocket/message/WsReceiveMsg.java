/*
 * The class binds WsMessage's type parameter to Message, so Gson resolves data into a Message when
 * it parses this class. The no-arg constructor presets event, and the parsed JSON overwrites it
 * when it has an event key.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

/**
 * Inbound "message" event: a chat line broadcast to a room, shown as danmaku.
 */
public class WsReceiveMsg extends WsMessage<WsReceiveMsg.Message> {

    public WsReceiveMsg() {
        setEvent("message");
    }

    public static class Message {
        @SerializedName("room_id")
        private int roomId;
        private int from;
        private String content;
        private int type;
        @SerializedName("show_time")
        private long showTime;

        public int getRoomId() {
            return roomId;
        }

        public int getFrom() {
            return from;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public long getShowTime() {
            return showTime;
        }
    }
}
