package com.alreza.live.data.bean.websocket;

/**
 * Inbound socket message: {"event": "...", "data": {...}}. Subclasses fix the event name.
 */
public class WsMessage<D> {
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
}
