/*
 * Builds outgoing websocket request objects through static factory methods. Each method constructs
 * a fresh request, fills its nested Data payload with the room id and any extra arguments,
 * attaches the payload with setData and returns the request. No instance is stored or reused
 * between calls, so callers may change a returned object freely. The two id-list methods flatten
 * an int array into a comma-separated string before storing it.
 */
package com.alreza.live.data.bean.websocket;

import com.alreza.live.data.bean.GameAction;
import com.alreza.live.data.bean.websocket.request.WsChatRequest;
import com.alreza.live.data.bean.websocket.request.WsHongBaoChangRequest;
import com.alreza.live.data.bean.websocket.request.WsHongBaoRainRequest;
import com.alreza.live.data.bean.websocket.request.WsLoginRequest;
import com.alreza.live.data.bean.websocket.request.WsLogoutRequest;
import com.alreza.live.data.bean.websocket.request.WsPingRequest;
import com.alreza.live.data.bean.websocket.request.WsUpdateDollsRequest;
import com.alreza.live.data.bean.websocket.request.WsUpdateRoomsRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameConnectAvRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGamePlayRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameReadyRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameReconnectRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameSkipRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameStartRequest;
import com.alreza.live.data.bean.websocket.request.game.WsGameUnsubscribeRequest;

public class WsRequestPool {

    /**
     * Ping carries no payload, so only the bare request is constructed.
     */
    public static WsPingRequest newPingRequest() {
        WsPingRequest r = new WsPingRequest();
        return r;
    }

    /**
     * Declared to return the base WsRequest type, so callers that need WsLoginRequest-specific
     * members must cast; the payload holds only the room id.
     */
    public static WsRequest newLoginRequest(int id) {
        WsLoginRequest r = new WsLoginRequest();
        WsLoginRequest.Data data = new WsLoginRequest.Data();
        data.setRoomId(id);
        r.setData(data);
        return r;
    }

    /**
     * Builds the leave-room counterpart of the login request, but returns the concrete
     * WsLogoutRequest type.
     */
    public static WsLogoutRequest newLogoutRequest(int id) {
        WsLogoutRequest r = new WsLogoutRequest();
        WsLogoutRequest.Data data = new WsLogoutRequest.Data();
        data.setRoomId(id);
        r.setData(data);
        return r;
    }

    /**
     * The message text is stored unchanged; null or empty text is not checked here.
     */
    public static WsChatRequest newChatRequest(int id, String msg) {
        WsChatRequest r = new WsChatRequest();
        WsChatRequest.Data data = new WsChatRequest.Data();
        data.setRoomId(id);
        data.setMessage(msg);
        r.setData(data);
        return r;
    }

    public static WsHongBaoRainRequest newWsHongBaoRainRequest() {
        WsHongBaoRainRequest r = new WsHongBaoRainRequest();
        WsHongBaoRainRequest.Data data = new WsHongBaoRainRequest.Data();
        return r;
    }

    public static WsHongBaoChangRequest newWsHongBaoChangRequest() {
        WsHongBaoChangRequest r = new WsHongBaoChangRequest();
        WsHongBaoChangRequest.Data data = new WsHongBaoChangRequest.Data();
        return r;
    }

    /**
     * Ready, unsubscribe, skip, start and reconnect requests all carry the room id; the ones that
     * take a String also store a game id as gid.
     */
    public static WsGameReadyRequest newGameReadyRequest(int id) {
        WsGameReadyRequest r = new WsGameReadyRequest();
        WsGameReadyRequest.Data data = new WsGameReadyRequest.Data();
        data.setRoomId(id);
        r.setData(data);
        return r;
    }

    public static WsGameUnsubscribeRequest newGameUnsubscribeRequest(int id) {
        WsGameUnsubscribeRequest r = new WsGameUnsubscribeRequest();
        WsGameUnsubscribeRequest.Data data = new WsGameUnsubscribeRequest.Data();
        data.setRoomId(id);
        r.setData(data);
        return r;
    }

    /**
     * The gameId argument is stored in the payload's gid field.
     */
    public static WsGameSkipRequest newGameSkipRequest(int id, String gameId) {
        WsGameSkipRequest r = new WsGameSkipRequest();
        WsGameSkipRequest.Data data = new WsGameSkipRequest.Data();
        data.setRoomId(id);
        data.setGid(gameId);
        r.setData(data);
        return r;
    }

    public static WsGameStartRequest newGameStartRequest(int roomId, String gid) {
        WsGameStartRequest r = new WsGameStartRequest();
        WsGameStartRequest.Data d = new WsGameStartRequest.Data();
        d.setRoomId(roomId);
        d.setGid(gid);
        r.setData(d);
        return r;
    }

    public static WsGamePlayRequest newGamePlayRequest(int roomId, String gid, GameAction ga) {
        WsGamePlayRequest r = new WsGamePlayRequest();
        WsGamePlayRequest.Data d = new WsGamePlayRequest.Data();
        d.setRoomId(roomId);
        // A null action skips setAction, so the action field keeps its default value while room
        // and gid are still set.
        if (ga != null) {
            d.setAction(ga.getValue());
        }
        d.setGid(gid);
        r.setData(d);
        return r;
    }

    /**
     * Room ids are sent as one comma-joined string rather than as an array.
     */
    public static WsUpdateRoomsRequest newUpdateRoomsRequest(int[] ids) {
        WsUpdateRoomsRequest r = new WsUpdateRoomsRequest();
        WsUpdateRoomsRequest.Data d = new WsUpdateRoomsRequest.Data();
        StringBuilder sb = new StringBuilder();
        // A null array is treated like an empty one: the builder stays empty, so the payload gets
        // an empty string rather than null.
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                sb.append(ids[i]);
                // The separator is appended after every element except the last, so {3, 7, 12}
                // becomes "3,7,12" with no trailing comma, and a single id {5} becomes "5".
                if (i != ids.length - 1) {
                    sb.append(",");
                }
            }
        }
        d.setRoomIds(sb.toString());
        r.setData(d);
        return r;
    }

    /**
     * Uses the same joining rule as the room update: dids {1, 2} become "1,2", and null or an
     * empty array yields an empty string.
     */
    public static WsUpdateDollsRequest newUpdateDollsRequest(int[] dids) {
        WsUpdateDollsRequest r = new WsUpdateDollsRequest();
        WsUpdateDollsRequest.Data d = new WsUpdateDollsRequest.Data();
        StringBuilder sb = new StringBuilder();
        if (dids != null) {
            for (int i = 0; i < dids.length; i++) {
                sb.append(dids[i]);
                if (i != dids.length - 1) {
                    sb.append(",");
                }
            }
        }
        d.setDollIds(sb.toString());
        r.setData(d);
        return r;
    }

    /**
     * The accid string is stored in the payload as given, next to the room id.
     */
    public static WsGameConnectAvRequest newGameConnectAvRequest(int roomId, String accid) {
        WsGameConnectAvRequest r = new WsGameConnectAvRequest();
        WsGameConnectAvRequest.Data d = new WsGameConnectAvRequest.Data();
        d.setRoomId(roomId);
        d.setAccid(accid);
        r.setData(d);
        return r;
    }

    /**
     * Has the same shape as the start request: a room id plus a gid.
     */
    public static WsGameReconnectRequest newGameReconnectRequest(int roomId, String gid) {
        WsGameReconnectRequest r = new WsGameReconnectRequest();
        WsGameReconnectRequest.Data d = new WsGameReconnectRequest.Data();
        d.setRoomId(roomId);
        d.setGid(gid);
        r.setData(d);
        return r;
    }

}
