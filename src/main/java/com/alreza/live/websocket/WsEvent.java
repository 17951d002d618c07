/*
 * String constants for the event names carried in each WebSocket JSON message. WebSocketService
 * reads the field named by EVENT_KEY and compares its value against these constants to choose
 * which message class to parse.
 */
package com.alreza.live.websocket;

/**
 * WebSocket事件列表
 */

public class WsEvent {
    /**
     * Read with optString, so a message without this field yields an empty string and is dropped.
     */
    public static final String EVENT_KEY = "event";
    /**
     * Neither ping nor sysmsg has a dispatch case, so incoming messages with these names are
     * logged as unhandled.
     */
    public static final String PING = "ping";
    /**
     * Pong messages are dropped by the dispatcher before any logging or parsing.
     */
    public static final String PONG = "pong";
    /** 房间信息刷新 */
    public static final String UPDATE_ROOMS = "update_rooms";
    /** 娃娃信息更新 */
    public static final String UPDATE_DOLLS = "update_dolls";
    /** 用户登录 */
    public static final String LOGIN = "login";
    /** 用户登出 */
    public static final String LOGOUT = "logout";
    /** 聊天 */
    public static final String CHAT = "chat";
    /** 即时消息 */
    public static final String MESSAGE = "message";
    /** 系统消息 */
    public static final String SYSMSG = "sysmsg";
    /** 被踢 */
    public static final String KICKED_OUT = "kicked_out";
    /** 订阅回调更新 */
    public static final String ROOM_SUBSCRIBE_UPDATED = "room.subscribe.updated";
    /** 离开房间订阅 */
    public static final String ROOM_SUBSCRIBE_LEFT = "room.subscribe.left";
    /** 观察游戏信息更新  */
    public static final String ROOM_WATCHING_UPDATED = "room.watching.updated";
    /** 游戏取消订阅 */
    public static final String GAME_UNSUBSCRIBE = "game.unsubscribe";
    //游戏中的事件
    public static final String GAME_READY = "game.ready";
    public static final String GAME_SUBSCRIBE_YOUR_TURN = "game.subscribe.your_turn";
    public static final String GAME_UPDATE_PLAYER = "game.update_player";
    public static final String GAME_START = "game.start";
    public static final String GAME_SKIP = "game.skip";
    public static final String GAME_PLAY = "game.play";
    public static final String GAME_RESULT = "game.result";
    /**
     * Still matched and dispatched to WsGameConnectAvMsg despite the deprecation.
     */
    @Deprecated
    public static final String GAME_CONNECT_AV = "game.connect_av";
    public static final String GAME_RECONNECT = "game.reconnect";
    public static final String GLOBAL_CAUGHT_MSG = "global_caught_msg";
    /** 红包雨 */
    public static final String RED_ENVELOPE_RAIN = "activity.red_envelope_rain";
    /** 红包场 */
    public static final String CLAW_RED_ENVELOPE = "activity.claw_red_envelope";


}
