package com.alreza.live.data.listener.websocket;

/**
 * This user's turn came (room id, game id).
 */
public interface GameErrorListener {
    void onYourTurn(int roomId, String gid);
}
