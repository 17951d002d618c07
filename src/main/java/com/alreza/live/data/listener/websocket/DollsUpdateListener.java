package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;

import java.util.List;

/**
 * Doll states asked for with update_dolls.
 */
public interface DollsUpdateListener {
    void onDollsUpdated(List<WsUpdateDollsMsg.Data> data);
}
