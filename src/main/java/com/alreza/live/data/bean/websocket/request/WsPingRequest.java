/*
 * Websocket message with the event name ping and no payload, typed as Void.
 */
package com.alreza.live.data.bean.websocket.request;

import com.alreza.live.data.bean.websocket.WsRequest;

/** 心跳 */
public class WsPingRequest extends WsRequest<Void> {
    public WsPingRequest() {
        setEvent("ping");
    }


}
