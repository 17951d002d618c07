package com.alreza.live.data.listener.websocket;

/**
 * Answer to starting a game; balanceEnough is false when coins are short.
 */
public interface RechargeListener {
    void onGameStarted(String gid);
    void onGameStartFailed(String reason, boolean balanceEnough);
}
