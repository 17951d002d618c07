/*
 * Stand-in for the app's WebSocket server (ws_stream/app/{uid}?token=...): one instance per
 * connection; frames are {"event": name, "data": {...}}. Not part of the app.
 */
package com.alreza.live.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class GameSocket extends WebSocketListener {

    private final DollServer server;
    private final int uid;
    private WebSocket socket;

    private GameSocket(DollServer server, int uid) {
        this.server = server;
        this.uid = uid;
    }

    /** Upgrades the request if its uid and token belong to a logged-in user, else HTTP 401/105. */
    static MockResponse upgrade(DollServer server, RecordedRequest req) {
        String uid = req.getRequestUrl().pathSegments().get(2);
        synchronized (server) {
            JsonObject user = server.authUser(uid, req.getRequestUrl().queryParameter("token"));
            if (user == null) {
                return DollServer.expired();
            }
            return new MockResponse().withWebSocketUpgrade(new GameSocket(server, user.get("id").getAsInt()));
        }
    }

    void send(String event, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (data != null) {
            o.add("data", data);
        }
        socket.send(o.toString());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        synchronized (server) {
            server.sockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(this);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        String event = DollServer.str(msg, "event");
        JsonObject data = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
        int roomId = DollServer.int0(data, "room_id");
        String gid = DollServer.str(data, "gid");
        synchronized (server) {
            server.socketLog.add(uid + " " + event);
            DollServer.Game g = server.game(roomId);
            switch (String.valueOf(event)) {
                case "ping":
                    send("pong", null);
                    break;
                case "login":
                    if (DollServer.findById(server.arr("rooms"), roomId) == null) {
                        send("login", DollServer.reply(roomId, false, "房间不存在"));
                        break;
                    }
                    if (!g.watchers.contains(uid)) {
                        g.watchers.add(uid);
                    }
                    send("login", DollServer.reply(roomId, true, null));
                    server.watchingUpdated(g);
                    break;
                case "logout":
                    g.watchers.remove((Integer) uid);
                    send("logout", DollServer.reply(roomId, true, null));
                    server.watchingUpdated(g);
                    break;
                case "chat": {
                    String text1 = DollServer.str(data, "message");
                    if (text1 == null || text1.trim().isEmpty()) {
                        send("chat", DollServer.reply(roomId, false, "消息不能为空"));
                        break;
                    }
                    send("chat", DollServer.reply(roomId, true, null));
                    JsonObject m = new JsonObject();
                    m.addProperty("room_id", roomId);
                    m.addProperty("content", text1);
                    m.addProperty("from", uid);
                    m.addProperty("type", 0);
                    m.addProperty("show_time", 0);
                    server.toRoom(g, "message", m);
                    break;
                }
                case "update_dolls": {
                    JsonArray out = new JsonArray();
                    for (int id : ids(DollServer.str(data, "doll_ids"))) {
                        JsonObject d = DollServer.findById(server.arr("dolls"), id);
                        if (d != null) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", id);
                            o.add("status", server.doll(d).get("status"));
                            o.add("room_ids", d.get("room_ids"));
                            out.add(o);
                        }
                    }
                    send("update_dolls", out);
                    break;
                }
                case "update_rooms": {
                    JsonArray out = new JsonArray();
                    for (int id : ids(DollServer.str(data, "room_ids"))) {
                        if (DollServer.findById(server.arr("rooms"), id) != null) {
                            DollServer.Game r = server.game(id);
                            JsonObject o = new JsonObject();
                            o.addProperty("room_id", id);
                            o.addProperty("status", server.roomStatus(id));
                            o.addProperty("waiting", r.queue.size());
                            o.addProperty("left", r.queue.indexOf(uid));
                            out.add(o);
                        }
                    }
                    send("update_rooms", out);
                    break;
                }
                case "game.ready": {
                    JsonObject d = server.ready(uid, g);
                    send("game.ready", d);
                    if (d.get("result").getAsInt() == 1) {
                        if (g.player == 0) {
                            server.nextTurnSoon(g);
                        } else {
                            server.queueUpdated(g);
                        }
                    }
                    break;
                }
                case "game.unsubscribe":
                    if (g.queue.remove((Integer) uid)) {
                        send("game.unsubscribe", DollServer.reply(roomId, true, null));
                        server.queueUpdated(g);
                    } else {
                        send("game.unsubscribe", DollServer.reply(roomId, false, "不在排队中"));
                    }
                    break;
                case "game.start": {
                    JsonObject d = server.start(uid, g, gid);
                    send("game.start", d);
                    if (d.get("result").getAsInt() == 1) {
                        server.playerUpdated(g);
                    } else if (d.has("no_enough_balance")) {
                        server.nextTurn(g);    // off to recharge: the machine goes to the next in line
                    }
                    break;
                }
                case "game.play":
                    send("game.play", server.play(uid, g, gid, DollServer.str(data, "action")));
                    break;
                case "game.skip":
                    if (g.player == uid && gid != null && gid.equals(g.gid) && (g.phase.equals("your_turn") || g.phase.equals("result"))) {
                        send("game.skip", DollServer.reply(roomId, true, null));
                        server.nextTurn(g);
                    } else {
                        send("game.skip", DollServer.reply(roomId, false, "游戏已结束"));
                    }
                    break;
                case "game.reconnect":
                    if (g.player == uid && gid != null && gid.equals(g.gid) && !g.phase.equals("your_turn")) {
                        JsonObject d = DollServer.reply(roomId, true, null);
                        d.addProperty("gid", g.gid);
                        send("game.reconnect", d);
                    } else {
                        send("game.reconnect", DollServer.reply(roomId, false, "游戏已结束"));
                    }
                    break;
                case "game.connect_av":
                    send("game.connect_av", DollServer.reply(roomId, g.player == uid, "不在游戏中"));
                    break;
                default:
            }
        }
    }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : String.valueOf(csv).split(",")) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(1000, null);
        gone();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        gone();
    }

    /** A closed socket stops watching; a queue place or a running game waits for game.reconnect. */
    private void gone() {
        synchronized (server) {
            List<GameSocket> mine = server.sockets.get(uid);
            if (mine == null || !mine.remove(this) || !mine.isEmpty()) {
                return;
            }
            for (int roomId : new ArrayList<>(server.rooms())) {
                DollServer.Game g = server.game(roomId);
                if (g.watchers.remove((Integer) uid)) {
                    server.watchingUpdated(g);
                }
            }
        }
    }
}
