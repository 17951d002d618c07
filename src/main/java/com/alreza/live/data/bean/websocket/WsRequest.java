package com.alreza.live.data.bean.websocket;

/**
 * Outbound socket request: {"event": "...", "data": {...}}, sent as JSON by WebSocketService.
 */
public class WsRequest<D> {
    private String event;
    private D data;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }
}
