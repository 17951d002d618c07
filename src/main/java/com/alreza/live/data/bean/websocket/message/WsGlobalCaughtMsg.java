/*
 * Message for the "global_caught_msg" event. Its payload is a nested Message holding an avatar
 * string and a text string, which Gson reads from JSON keys of the same names.
 */
package com.alreza.live.data.bean.websocket.message;

import com.alreza.live.data.bean.websocket.WsMessage;
import com.google.gson.annotations.SerializedName;

public class WsGlobalCaughtMsg extends WsMessage<WsGlobalCaughtMsg.Message> {
    public WsGlobalCaughtMsg() {
        setEvent("global_caught_msg");
    }

    public static class Message {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("message")
        public String message;
    }
}
