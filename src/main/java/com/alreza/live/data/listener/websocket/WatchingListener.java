package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.WatchingAccount;

import java.util.List;

/**
 * Viewers of the room changed.
 */
public interface WatchingListener {
    void onWatchingUpdated(int watching, List<WatchingAccount> accounts);
}
