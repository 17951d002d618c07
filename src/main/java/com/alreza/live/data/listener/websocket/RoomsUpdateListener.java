package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.websocket.message.WsUpdateRoomsMsg;

import java.util.List;

/**
 * Room states asked for with update_rooms.
 */
public interface RoomsUpdateListener {
    void onRoomsUpdated(List<WsUpdateRoomsMsg.Data> data);
}
