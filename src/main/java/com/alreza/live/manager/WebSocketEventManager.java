/*
 * Routes server websocket events for the game rooms to in-app listeners, and sends client requests
 * back through a WebSocketService. Once setWebSocketService has supplied the service,
 * registerWsHandlers attaches one MessageHandler per event name. Each handler unpacks its payload,
 * updates the per-room RoomState cache when the event concerns a room, and logs a failure reason.
 * It then fans the outcome out to one listener list through a private notify method. Screens
 * subscribe through the add/remove pairs and read room status, gid, queue counts and player
 * through getRoomState. The request methods build packets with WsRequestPool and return what the
 * service's sendRequest reports.
 */
package com.alreza.live.manager;

import android.content.Intent;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.activity.MyTurnDialogActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.GameAction;
import com.alreza.live.data.bean.Player;
import com.alreza.live.data.bean.UserStatus;
import com.alreza.live.data.bean.WatchingAccount;
import com.alreza.live.data.bean.websocket.WsRequestPool;
import com.alreza.live.data.bean.websocket.message.WsChatMsg;
import com.alreza.live.data.bean.websocket.message.WsData;
import com.alreza.live.data.bean.websocket.message.WsGlobalCaughtMsg;
import com.alreza.live.data.bean.websocket.message.WsKickoutMsg;
import com.alreza.live.data.bean.websocket.message.WsLoginMsg;
import com.alreza.live.data.bean.websocket.message.WsLogoutMsg;
import com.alreza.live.data.bean.websocket.message.WsReceiveMsg;
import com.alreza.live.data.bean.websocket.message.WsRoomSubscribeLeftMsg;
import com.alreza.live.data.bean.websocket.message.WsRoomWatchingUpdateMsg;
import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.data.bean.websocket.message.WsUpdateRoomsMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameConnectAvMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGamePlayMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameReadyMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameReconnectMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameResultMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameSkipMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameStartMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameSubscribeUpdateMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameUnsubscribeMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameUpdatePlayerMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameYourTurnMsg;
import com.alreza.live.data.bean.websocket.request.WsHongBaoChangRequest;
import com.alreza.live.data.bean.websocket.request.WsHongBaoRainRequest;
import com.alreza.live.data.listener.UserEventListener;
import com.alreza.live.data.listener.websocket.BalanceListener;
import com.alreza.live.data.listener.websocket.CatchListener;
import com.alreza.live.data.listener.websocket.ChatListener;
import com.alreza.live.data.listener.websocket.ConnectAvListener;
import com.alreza.live.data.listener.websocket.CouponListener;
import com.alreza.live.data.listener.websocket.DollsUpdateListener;
import com.alreza.live.data.listener.websocket.GameEndListener;
import com.alreza.live.data.listener.websocket.GameErrorListener;
import com.alreza.live.data.listener.websocket.GameReadyListener;
import com.alreza.live.data.listener.websocket.GameResultListener;
import com.alreza.live.data.listener.websocket.GameStartListener;
import com.alreza.live.data.listener.websocket.KickedOutListener;
import com.alreza.live.data.listener.websocket.LiveStateListener;
import com.alreza.live.data.listener.websocket.MessageListener;
import com.alreza.live.data.listener.websocket.PlayAgainListener;
import com.alreza.live.data.listener.websocket.PlayerListener;
import com.alreza.live.data.listener.websocket.QueueListener;
import com.alreza.live.data.listener.websocket.RechargeListener;
import com.alreza.live.data.listener.websocket.RoomListener;
import com.alreza.live.data.listener.websocket.RoomsUpdateListener;
import com.alreza.live.data.listener.websocket.VoucherListener;
import com.alreza.live.data.listener.websocket.WatchingListener;
import com.alreza.live.websocket.MessageHandler;
import com.alreza.live.websocket.WebSocketService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * websocket消息事件管理者
 */
public class WebSocketEventManager {

    //房间通知
    private List<RoomsUpdateListener> roomListeners;
    /**
     * Each list below gets its callbacks only from the notify method that iterates it. The add
     * methods fill the lists and the remove methods and reset empty them. This list receives
     * onDollsUpdated from the update_dolls handler.
     */
    private List<DollsUpdateListener> dollListeners;
    /**
     * Receives onLoginSuccess or onLoginFailed, depending on the result of a login event.
     */
    private List<RoomListener> loginListeners;
    /**
     * Receives onLogoutSuccess or onLogoutFailed, depending on the result of a logout event.
     */
    private List<LiveStateListener> logoutListeners;
    private List<ChatListener> chatListeners;
    /**
     * Receives every broadcast message payload unchanged; there is no result check for this event.
     */
    private List<MessageListener> messageListeners;
    /**
     * Receives the watcher count and account list from room.watching.updated. reset does not clear
     * this list.
     */
    private List<WatchingListener> watchingListeners;

    /**
     * Receives the Player from game.update_player after it has been stored in that room's
     * RoomState.
     */
    private List<PlayerListener> playerListeners;
    private List<KickedOutListener> kickedOutListeners;
    /**
     * Receives onGameReady with the room id, or onGameReadyFailed with a reason and a recharge
     * flag.
     */
    private List<GameReadyListener> gameReadyListeners;
    /**
     * Receives onReconnected with the gid, or onReconnectFailed with the reason, from
     * game.reconnect.
     */
    private List<CatchListener> gameReconnectListeners;
    /**
     * Receives onLeftUpdated with the left count from room.subscribe.left. The count is -1 when
     * the payload is missing.
     */
    private List<GameStartListener> roomLeftListeners;
    /**
     * Receives onWaitingUpdated with the waiting count from room.subscribe.updated. The count is 0
     * when the payload is missing.
     */
    private List<BalanceListener> roomSubscribeListeners;

    // web socket
    private WebSocketService webSocketService;
    /**
     * ws底层方法映射的变量
     */
    //抓娃娃业务
    private List<QueueListener> gameUnsubscribeListeners;
    /**
     * Receives onSkipSuccess or onSkipFailed from game.skip.
     */
    private List<GameEndListener> gameSkipListeners;
    /**
     * Receives onYourTurn with the room id and gid. This happens after the turn dialog activity
     * has already been started.
     */
    private List<GameErrorListener> yourTurnListeners;
    /**
     * Receives onGameStarted with the gid, or onGameStartFailed with a reason and a recharge flag,
     * from game.start.
     */
    private List<RechargeListener> gameStartListeners;
    private List<ConnectAvListener> connectAvListeners;
    /**
     * Receives onPlaySuccess or onPlayFailed from game.play.
     */
    private List<PlayAgainListener> gamePlayListeners;
    /**
     * Receives the whole result Data on success, or only the reason on failure.
     */
    private List<GameResultListener> gameResultListeners;
    //活动业务
    private List<CouponListener> redEnvelopeRainListeners;
    /**
     * Receives a Coupon built locally from the claw red envelope payload.
     */
    private List<VoucherListener> clawRedEnvelopeListeners;

    /**
     * 房间号状态缓存，作用就是维护房间号状态
     */
    // room-state
    private HashMap<Integer, RoomState> roomStates;
    /**
     * The single shared instance. All listener lists and room states live here, so every caller of
     * getInstance sees the same registrations.
     */
    private static WebSocketEventManager instance;

    /**
     * The constructor is private, so getInstance is the only way to obtain the manager. Every list
     * starts empty, and no service is set until setWebSocketService is called.
     */
    private WebSocketEventManager() {
        roomStates = new HashMap<>();

        roomListeners = new ArrayList<>();
        dollListeners = new ArrayList<>();
        loginListeners = new ArrayList<>();
        logoutListeners = new ArrayList<>();
        chatListeners = new ArrayList<>();
        messageListeners = new ArrayList<>();
        roomSubscribeListeners = new ArrayList<>();
        roomLeftListeners = new ArrayList<>();
        gameUnsubscribeListeners = new ArrayList<>();
        gameSkipListeners = new ArrayList<>();
        yourTurnListeners = new ArrayList<>();
        gameStartListeners = new ArrayList<>();
        connectAvListeners = new ArrayList<>();
        gamePlayListeners = new ArrayList<>();
        gameResultListeners = new ArrayList<>();
        playerListeners = new ArrayList<>();
        gameReadyListeners = new ArrayList<>();
        gameReconnectListeners = new ArrayList<>();
        kickedOutListeners = new ArrayList<>();
        watchingListeners = new ArrayList<>();
        redEnvelopeRainListeners = new ArrayList<>();
        clawRedEnvelopeListeners = new ArrayList<>();
    }

    /**
     * 设置ws实例
     *
     * @param webSocketService ws实例
     */
    public void setWebSocketService(WebSocketService webSocketService) {
        // This must be called before registerWsHandlers and before any request method. Until it is
        // called, connect, the handlers and the state listener calls do nothing, and most request
        // methods dereference a null service.
        this.webSocketService = webSocketService;
    }

    /**
     * 单例使用的方法
     */
    public static WebSocketEventManager getInstance() {
        // The instance is created lazily on the first call and returned unchanged on every later
        // call.
        if (instance == null) {
            instance = new WebSocketEventManager();
        }
        return instance;
    }

    /**
     * @param roomId 房间号
     * @return 获取某个房间的状态
     */
    public RoomState getRoomState(int roomId) {
        // Never returns null: an unknown room id gets a fresh RoomState with status IDLE, a null
        // gid and zero counts. That state is stored, so later handlers and readers share the same
        // object. Handlers that fall back to room id 0 for a missing payload therefore write into
        // a real entry keyed 0.
        RoomState state = roomStates.get(roomId);
        if (state == null) {
            state = new RoomState();
            roomStates.put(roomId, state);
        }
        return state;
    }

    //Util，对房间号代表的房间删除或清除
    public void removeRoomState(int roomId) {
        // Dropping the entry means the next getRoomState for this room starts over from IDLE.
        roomStates.remove(roomId);
    }

    public void clearRoomStates() {
        // Discards every cached room state at once. References that callers already hold keep
        // their old values but are no longer updated by handlers.
        roomStates.clear();
    }

    /**
     * @return 查询ws是否连接
     */
    public boolean isConnected() {
        // Reports false when no service has been set, without touching the service.
        return webSocketService != null && webSocketService.isConnected();
    }

    /**
     * @param listener ws状态改变的监听器
     */
    public void addStateListener(UserEventListener listener) {
        // Forwarded to the service. If no service has been set yet, the listener is silently not
        // registered, so callers must add it after setWebSocketService.
        if (webSocketService != null) {
            webSocketService.addStateListener(listener);
        }
    }

    /**
     * This is a no-op when no service is set.
     */
    public void removeStateListener(UserEventListener listener) {
        if (webSocketService != null) {
            webSocketService.removeStateListener(listener);
        }
    }

    /**
     * 连接
     */
    public void connect() {
        if (webSocketService != null) {
            // Connecting goes through the service's startReconnect rather than a separate connect
            // call.
            webSocketService.startReconnect();
        }
    }

    /**
     * 注册
     */
    public void registerWsHandlers() {
        // Without a service nothing is registered, and later events have no handler here. A result
        // value of 1 is treated as success by every handler that checks one; any other value takes
        // the failure branch, logs "[event] : reason" and passes the reason on.
        if (webSocketService != null) {
            webSocketService.addListener("update_rooms",
                    new MessageHandler<WsUpdateRoomsMsg>() {
                        @Override
                        public void handle(WsUpdateRoomsMsg message) {
                            // The list of room Data is passed straight to the room listeners, with
                            // no caching in RoomState.
                            notifyRoomsUpdated(message.getData());
                        }
                    });
            webSocketService.addListener("update_dolls",
                    new MessageHandler<WsUpdateDollsMsg>() {
                        @Override
                        public void handle(WsUpdateDollsMsg message) {
                            notifyDollsUpdated(message.getData());
                        }
                    });

            // The login outcome affects listeners only; no room state changes.
            webSocketService.addListener("login",
                    new MessageHandler<WsLoginMsg>() {
                        @Override
                        public void handle(WsLoginMsg message) {
                            WsData data = message.getData();

                            // Only a result of exactly 1 counts as success. For example, a result
                            // of 0 or 2 both log the reason and call notifyLoginFailed.
                            if (data.getResult() == 1) {
                                notifyLoggedIn();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "login", data.getReason()));
                                notifyLoginFailed(data.getReason());
                            }
                        }
                    });
            webSocketService.addListener("logout",
                    new MessageHandler<WsLogoutMsg>() {
                        @Override
                        public void handle(WsLogoutMsg message) {
                            WsData data = message.getData();

                            if (data.getResult() == 1) {
                                notifyLoggedOut();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "logout", data.getReason()));
                                notifyLogoutFailed(data.getReason());
                            }
                        }
                    });
            // This reports whether a chat message the client sent was accepted. Incoming chat
            // arrives through the message event instead.
            webSocketService.addListener("chat",
                    new MessageHandler<WsChatMsg>() {
                        @Override
                        public void handle(WsChatMsg message) {
                            WsData data = message.getData();

                            if (data.getResult() == 1) {
                                notifyChatSent();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "chat", data.getReason()));
                                notifyChatFailed(data.getReason());
                            }
                        }
                    });

            // receive brocast
            webSocketService.addListener("message",
                    new MessageHandler<WsReceiveMsg>() {
                        @Override
                        public void handle(WsReceiveMsg message) {
                            // The broadcast payload is handed on as is.
                            notifyMessageReceived(message.getData());
                        }
                    });

            // 游戏事件 房间队列
            webSocketService.addListener("room.subscribe.updated",
                    new MessageHandler<WsGameSubscribeUpdateMsg>() {
                        @Override
                        public void handle(WsGameSubscribeUpdateMsg message) {
                            WsGameSubscribeUpdateMsg.Data data = message.getData();

                            // A missing payload does not abort the handler. Room 0 is updated with
                            // a waiting count of 0, and listeners are still told 0.
                            int roomId = data == null ? 0 : data.getRoomId();
                            int count = data == null ? 0 : data.getWaiting();
                            // The count is cached before listeners run, so a listener that reads
                            // getRoomState sees the new value.
                            getRoomState(roomId).setWaitingCount(count);

                            notifyRoomSubscribeUpdated(count);
                        }
                    });
            webSocketService.addListener("room.subscribe.left",
                    new MessageHandler<WsRoomSubscribeLeftMsg>() {
                        @Override
                        public void handle(WsRoomSubscribeLeftMsg data) {
                            WsRoomSubscribeLeftMsg.Data da = data.getData();

                            int roomId = da == null ? 0 : da.getRoomId();
                            // The fallback here is -1, not 0, so a missing payload shows up as a
                            // left count of -1, both in room 0's state and in the listener call.
                            int left = da == null ? -1 : da.getLeft();
                            getRoomState(roomId).setLeftCount(left);

                            notifyRoomSubscribeLeft(left);
                        }
                    });

            // 抓娃娃队列事件
            webSocketService.addListener("game.unsubscribe",
                    new MessageHandler<WsGameUnsubscribeMsg>() {
                        @Override
                        public void handle(WsGameUnsubscribeMsg message) {
                            WsData data = message.getData();

                            // Unsubscribing does not change RoomState; only listeners learn the
                            // outcome.
                            if (data.getResult() == 1) {
                                notifyGameUnsubscribed();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "game.unsubscribe", data.getReason()));
                                notifyGameUnsubscribeFailed(data.getReason());
                            }
                        }
                    });

            webSocketService.addListener("game.skip",
                    new MessageHandler<WsGameSkipMsg>() {
                        @Override
                        public void handle(WsGameSkipMsg message) {
                            WsData data = message.getData();

                            // Skipping likewise leaves RoomState untouched.
                            if (data.getResult() == 1) {
                                notifyGameSkipped();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "game.skip", data.getReason()));
                                notifyGameSkipFailed(data.getReason());
                            }
                        }
                    });

            webSocketService.addListener("game.subscribe.your_turn",
                    new MessageHandler<WsGameYourTurnMsg>() {
                        @Override
                        public void handle(WsGameYourTurnMsg message) {
                            // The payload is used without a null check, unlike the subscribe
                            // handlers.
                            WsGameYourTurnMsg.Data data = message.getData();
                            RoomState roomState = getRoomState(data.getRoomId());
                            // Status and gid are set before the dialog opens, so the dialog and
                            // the listeners both read YOUR_TURN and the new gid from getRoomState.
                            roomState.setStatus(UserStatus.YOUR_TURN);
                            roomState.setGid(data.getGid());
                            //跳转到我的回合
                            Intent intent = MyTurnDialogActivity.createIntent(DollLiveApplication.getContext(), data.getRoomId());
                            DollLiveApplication.getContext().startActivity(intent);
                            notifyYourTurn(data.getRoomId(), data.getGid());
                        }
                    });

            webSocketService.addListener("game.start",
                    new MessageHandler<WsGameStartMsg>() {
                        @Override
                        public void handle(WsGameStartMsg message) {
                            WsGameStartMsg.Data data = message.getData();
                            RoomState roomState = getRoomState(data.getRoomId());

                            // On success the room becomes GAMING and the gid from this message
                            // replaces the stored one. On failure the room drops back to IDLE and
                            // the gid stays as it was.
                            if (data.getResult() == 1) {
                                roomState.setStatus(UserStatus.GAMING);
                                roomState.setGid(data.getGid());
                                notifyGameStarted(data.getGid());
                            } else {
                                roomState.setStatus(UserStatus.IDLE);
                                Logger.error(String.format("[%s] : %s",
                                        "game.start", data.getReason()));
                                // The recharge flag is the negation of isNoEnoughBalance. For
                                // example, isNoEnoughBalance() returning true makes the second
                                // argument false, and returning false makes it true.
                                notifyGameStartFailed(data.getReason(),
                                        !data.isNoEnoughBalance());
                            }
                        }
                    });

            webSocketService.addListener("game.connect_av",
                    new MessageHandler<WsGameConnectAvMsg>() {
                        @Override
                        public void handle(WsGameConnectAvMsg message) {
                            WsData data = message.getData();

                            // Connecting the audio/video stream touches listeners only, not
                            // RoomState.
                            if (data.getResult() == 1) {
                                notifyConnectedAv();
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "game.connect_av", data.getReason()));
                                notifyConnectAvFailed(data.getReason());
                            }
                        }
                    });

            webSocketService.addListener("game.play",
                    new MessageHandler<WsGamePlayMsg>() {
                        @Override
                        public void handle(WsGamePlayMsg message) {
                            WsData data = message.getData();

                            // The room state is looked up before the result check, so even a
                            // successful play creates an entry for an unseen room id.
                            RoomState roomState = getRoomState(data.getRoomId());
                            // Success leaves the status as it was; only failure resets the room to
                            // IDLE.
                            if (data.getResult() == 1) {
                                notifyGamePlayed();
                            } else {
                                roomState.setStatus(UserStatus.IDLE);
                                Logger.error(String.format("[%s] : %s",
                                        "game.play", data.getReason()));
                                notifyGamePlayFailed(data.getReason());
                            }
                        }
                    });

            webSocketService.addListener("game.result",
                    new MessageHandler<WsGameResultMsg>() {
                        @Override
                        public void handle(WsGameResultMsg message) {
                            WsGameResultMsg.Data data = message.getData();

                            // A successful result forwards the whole Data object. The room status
                            // is not changed here, so it stays as the earlier handlers left it.
                            if (data.getResult() == 1) {
                                notifyGameResult(data);
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "game.result", data.getReason()));
                                notifyGameResultFailed(data.getReason());
                            }
                        }
                    });

            webSocketService.addListener("game.ready",
                    new MessageHandler<WsGameReadyMsg>() {
                        @Override
                        public void handle(WsGameReadyMsg message) {
                            WsGameReadyMsg.Data data = message.getData();

                            RoomState roomState = getRoomState(data.getRoomId());
                            // Success moves the room to SUBSCRIBED and passes the room id to
                            // listeners. Failure moves it to IDLE and passes the same negated
                            // isNoEnoughBalance flag that game.start uses.
                            if (data.getResult() == 1) {
                                roomState.setStatus(UserStatus.SUBSCRIBED);
                                notifyGameReady(data.getRoomId());
                            } else {
                                roomState.setStatus(UserStatus.IDLE);
                                Logger.error(String.format("[%s] : %s",
                                        "game.ready", data.getReason()));
                                notifyGameReadyFailed(data.getReason(),
                                        !data.isNoEnoughBalance());
                            }
                        }
                    });


            webSocketService.addListener("game.update_player",
                    new MessageHandler<WsGameUpdatePlayerMsg>() {
                        @Override
                        public void handle(WsGameUpdatePlayerMsg message) {
                            WsGameUpdatePlayerMsg.Data data = message.getData();
                            // The player is stored and forwarded as received, with no null check,
                            // so a null player clears the cached one.
                            Player player = data.getPlayer();

                            getRoomState(data.getRoomId()).setPlayer(player);
                            notifyPlayerUpdated(player);
                        }
                    });

            webSocketService.addListener("game.reconnect",
                    new MessageHandler<WsGameReconnectMsg>() {
                        @Override
                        public void handle(WsGameReconnectMsg message) {
                            WsGameReconnectMsg.Data data = message.getData();
                            RoomState roomState = getRoomState(data.getRoomId());

                            // Success refreshes only the gid and keeps the current status. Failure
                            // sets IDLE after logging.
                            if (data.getResult() == 1) {
                                roomState.setGid(data.getGid());
                                notifyGameReconnected(data.getGid());
                            } else {
                                Logger.error(String.format("[%s] : %s",
                                        "game.reconnect", data.getReason()));
                                roomState.setStatus(UserStatus.IDLE);
                                notifyGameReconnectFailed(data.getReason());
                            }
                        }
                    });

            // 服务器将指定用户踢出登录的通知
            webSocketService.addListener("kicked_out",
                    new MessageHandler<WsKickoutMsg>() {
                        @Override
                        public void handle(WsKickoutMsg message) {
                            // The payload and its reason are read without null checks.
                            notifyKickedOut(message.getData().getReason());
                        }
                    });

            // 在线中奖信息通知
            webSocketService.addListener("global_caught_msg",
                    new MessageHandler<WsGlobalCaughtMsg>() {
                        @Override
                        public void handle(WsGlobalCaughtMsg message) {
                            // Win notices bypass the listener lists here and are queued on the
                            // FloatingMessageManager singleton.
                            FloatingMessageManager.getInstance().enqueueMessage(message.getData());
                        }
                    });


            // 房间观战人数
            webSocketService.addListener("room.watching.updated",
                    new MessageHandler<WsRoomWatchingUpdateMsg>() {
                        @Override
                        public void handle(WsRoomWatchingUpdateMsg wsGlobalCaughtMsg) {
                            // A missing payload is ignored entirely. No room state is kept for
                            // watcher counts, so the count and account list go only to
                            // watchingListeners.
                            if (wsGlobalCaughtMsg.getData() != null) {
                                notifyWatchingUpdated(wsGlobalCaughtMsg.getData().getWatching(), wsGlobalCaughtMsg.getData().getWatchingAccounts());
                            }

                        }
                    });
            // 红包雨信息
            webSocketService.addListener("activity.red_envelope_rain",
                    new MessageHandler<WsHongBaoRainRequest>() {
                        @Override
                        public void handle(WsHongBaoRainRequest wsGlobalCaughtMsg) {
                            // Only the outer payload is null-checked; getCouponWsBean() is called
                            // repeatedly and assumed present.
                            if (wsGlobalCaughtMsg.getData() != null) {
                                Coupon coupon = new Coupon();
                                // The local type tag here differs from the one set in the claw
                                // handler below, which lets listeners of a shared Coupon type tell
                                // the two sources apart.
                                coupon.setLocalType("hongbaoyu");
                                coupon.setDes(wsGlobalCaughtMsg.getData().getCouponWsBean().getDes());
                                coupon.setName(wsGlobalCaughtMsg.getData().getCouponWsBean().getName());
                                coupon.setDiscount(wsGlobalCaughtMsg.getData().getCouponWsBean().getDiscount());
                                coupon.setMoney(wsGlobalCaughtMsg.getData().getCouponWsBean().getMoney());
                                coupon.setStatus(wsGlobalCaughtMsg.getData().getCouponWsBean().getStatus());
                                coupon.setTime(wsGlobalCaughtMsg.getData().getCouponWsBean().getTime());
                                coupon.setType(wsGlobalCaughtMsg.getData().getCouponWsBean().getType());
                                // Only the rain coupon carries the player name; the claw coupon
                                // built below leaves it unset.
                                coupon.setPlayerName(wsGlobalCaughtMsg.getData().getPlayer());
                                coupon.setImageUrl(wsGlobalCaughtMsg.getData().getCouponWsBean().getImageUrl());
                                notifyRedEnvelopeRain(coupon);
                            }

                        }
                    });
            // 抓红包信息
            webSocketService.addListener("activity.claw_red_envelope",
                    new MessageHandler<WsHongBaoChangRequest>() {
                        @Override
                        public void handle(WsHongBaoChangRequest wsGlobalCaughtMsg) {
                            if (wsGlobalCaughtMsg.getData() != null) {
                                Coupon coupon = new Coupon();
                                coupon.setLocalType("hongbaochang");
                                coupon.setDes(wsGlobalCaughtMsg.getData().getCouponWsBean().getDes());
                                coupon.setName(wsGlobalCaughtMsg.getData().getCouponWsBean().getName());
                                coupon.setDiscount(wsGlobalCaughtMsg.getData().getCouponWsBean().getDiscount());
                                coupon.setMoney(wsGlobalCaughtMsg.getData().getCouponWsBean().getMoney());
                                coupon.setStatus(wsGlobalCaughtMsg.getData().getCouponWsBean().getStatus());
                                coupon.setTime(wsGlobalCaughtMsg.getData().getCouponWsBean().getTime());
                                coupon.setType(wsGlobalCaughtMsg.getData().getCouponWsBean().getType());
                                coupon.setImageUrl(wsGlobalCaughtMsg.getData().getCouponWsBean().getImageUrl());
                                notifyClawRedEnvelope(coupon);
                            }

                        }
                    });
        }
    }

    /**
     * First calls clearListeners on the service, if one is set, and then empties twenty-one of the
     * local lists. watchingListeners is not cleared, so watching listeners stay registered across
     * a reset. Room states are not cleared here; clearRoomStates is separate.
     */
    public void reset() {
        if (webSocketService != null) {
            webSocketService.clearListeners();
        }

        roomListeners.clear();
        dollListeners.clear();
        loginListeners.clear();
        logoutListeners.clear();
        chatListeners.clear();
        messageListeners.clear();
        roomSubscribeListeners.clear();
        roomLeftListeners.clear();
        gameUnsubscribeListeners.clear();
        gameSkipListeners.clear();
        yourTurnListeners.clear();
        gameStartListeners.clear();
        connectAvListeners.clear();
        gamePlayListeners.clear();
        gameResultListeners.clear();
        playerListeners.clear();
        gameReadyListeners.clear();
        gameReconnectListeners.clear();
        kickedOutListeners.clear();
        redEnvelopeRainListeners.clear();
        clawRedEnvelopeListeners.clear();
    }

    // listener notifier 以下均为内部函数
    private void notifyRoomsUpdated(List<WsUpdateRoomsMsg.Data> data) {
        // Each notify method calls its listeners in registration order, using an index loop that
        // rereads size on every pass. Callbacks run on whatever thread the service invokes the
        // handler on.
        for (int i = 0; i < roomListeners.size(); i++) {
            roomListeners.get(i).onRoomsUpdated(data);
        }
    }

    private void notifyDollsUpdated(List<WsUpdateDollsMsg.Data> data) {
        for (int i = 0; i < dollListeners.size(); i++) {
            dollListeners.get(i).onDollsUpdated(data);
        }
    }

    private void notifyLoggedIn() {
        for (int i = 0; i < loginListeners.size(); i++) {
            loginListeners.get(i).onLoginSuccess();
        }
    }

    private void notifyLoginFailed(String reason) {
        for (int i = 0; i < loginListeners.size(); i++) {
            loginListeners.get(i).onLoginFailed(reason);
        }
    }

    private void notifyLoggedOut() {
        for (int i = 0; i < logoutListeners.size(); i++) {
            logoutListeners.get(i).onLogoutSuccess();
        }
    }

    private void notifyLogoutFailed(String reason) {
        for (int i = 0; i < logoutListeners.size(); i++) {
            logoutListeners.get(i).onLogoutFailed(reason);
        }
    }

    private void notifyChatSent() {
        for (int i = 0; i < chatListeners.size(); i++) {
            chatListeners.get(i).onChatSuccess();
        }
    }

    private void notifyChatFailed(String reason) {
        for (int i = 0; i < chatListeners.size(); i++) {
            chatListeners.get(i).onChatFailed(reason);
        }
    }

    private void notifyMessageReceived(WsReceiveMsg.Message message) {
        for (int i = 0; i < messageListeners.size(); i++) {
            messageListeners.get(i).onMessageReceived(message);
        }
    }

    /**
     * This carries the waiting count already cached in RoomState, so listeners see the same number
     * the room state holds.
     */
    private void notifyRoomSubscribeUpdated(int waiting) {
        for (int i = 0; i < roomSubscribeListeners.size(); i++) {
            roomSubscribeListeners.get(i).onWaitingUpdated(waiting);
        }
    }

    /**
     * A value of -1 means the left payload was missing (see the room.subscribe.left handler).
     */
    private void notifyRoomSubscribeLeft(int left) {
        for (int i = 0; i < roomLeftListeners.size(); i++) {
            roomLeftListeners.get(i).onLeftUpdated(left);
        }
    }

    private void notifyGameUnsubscribed() {
        for (int i = 0; i < gameUnsubscribeListeners.size(); i++) {
            gameUnsubscribeListeners.get(i).onUnsubscribeSuccess();
        }
    }

    private void notifyGameUnsubscribeFailed(String reason) {
        for (int i = 0; i < gameUnsubscribeListeners.size(); i++) {
            gameUnsubscribeListeners.get(i).onUnsubscribeFailed(reason);
        }
    }

    private void notifyGameSkipped() {
        for (int i = 0; i < gameSkipListeners.size(); i++) {
            gameSkipListeners.get(i).onSkipSuccess();
        }
    }

    private void notifyGameSkipFailed(String reason) {
        for (int i = 0; i < gameSkipListeners.size(); i++) {
            gameSkipListeners.get(i).onSkipFailed(reason);
        }
    }

    /**
     * Runs after the room state has been updated and the turn dialog started, so listeners observe
     * YOUR_TURN.
     */
    private void notifyYourTurn(int roomId, String gid) {
        for (int i = 0; i < yourTurnListeners.size(); i++) {
            yourTurnListeners.get(i).onYourTurn(roomId, gid);
        }
    }

    private void notifyGameStarted(String gid) {
        for (int i = 0; i < gameStartListeners.size(); i++) {
            gameStartListeners.get(i).onGameStarted(gid);
        }
    }

    /**
     * needToRecharge is already negated by the caller; this method passes it through unchanged.
     */
    private void notifyGameStartFailed(String reason, boolean needToRecharge) {
        for (int i = 0; i < gameStartListeners.size(); i++) {
            gameStartListeners.get(i).onGameStartFailed(reason, needToRecharge);
        }
    }

    private void notifyConnectedAv() {
        for (int i = 0; i < connectAvListeners.size(); i++) {
            connectAvListeners.get(i).onConnectAvSuccess();
        }
    }

    private void notifyConnectAvFailed(String reason) {
        for (int i = 0; i < connectAvListeners.size(); i++) {
            connectAvListeners.get(i).onConnectAvFailed(reason);
        }
    }

    private void notifyGamePlayed() {
        for (int i = 0; i < gamePlayListeners.size(); i++) {
            gamePlayListeners.get(i).onPlaySuccess();
        }
    }

    private void notifyGamePlayFailed(String reason) {
        for (int i = 0; i < gamePlayListeners.size(); i++) {
            gamePlayListeners.get(i).onPlayFailed(reason);
        }
    }

    private void notifyGameResult(WsGameResultMsg.Data data) {
        for (int i = 0; i < gameResultListeners.size(); i++) {
            gameResultListeners.get(i).onGameResult(data);
        }
    }

    private void notifyGameResultFailed(String reason) {
        for (int i = 0; i < gameResultListeners.size(); i++) {
            gameResultListeners.get(i).onGameResultFailed(reason);
        }
    }

    private void notifyGameReady(int roomId) {
        for (int i = 0; i < gameReadyListeners.size(); i++) {
            gameReadyListeners.get(i).onGameReady(roomId);
        }
    }

    /**
     * As with game start, the flag arrives here already computed from isNoEnoughBalance.
     */
    private void notifyGameReadyFailed(String reason, boolean needToRecharge) {
        for (int i = 0; i < gameReadyListeners.size(); i++) {
            gameReadyListeners.get(i).onGameReadyFailed(reason, needToRecharge);
        }
    }

    private void notifyPlayerUpdated(Player player) {
        for (int i = 0; i < playerListeners.size(); i++) {
            playerListeners.get(i).onPlayerUpdated(player);
        }
    }

    private void notifyKickedOut(String reason) {
        for (int i = 0; i < kickedOutListeners.size(); i++) {
            kickedOutListeners.get(i).onKickedOut(reason);
        }
    }

    private void notifyGameReconnected(String gid) {
        for (int i = 0; i < gameReconnectListeners.size(); i++) {
            gameReconnectListeners.get(i).onReconnected(gid);
        }
    }

    private void notifyGameReconnectFailed(String reason) {
        for (int i = 0; i < gameReconnectListeners.size(); i++) {
            gameReconnectListeners.get(i).onReconnectFailed(reason);
        }
    }

    /**
     * The count and list arrive as two separate arguments, in the order the payload getters return
     * them.
     */
    private void notifyWatchingUpdated(int watching, List<WatchingAccount> watchingAccountList) {
        for (int i = 0; i < watchingListeners.size(); i++) {
            watchingListeners.get(i).onWatchingUpdated(watching, watchingAccountList);
        }
    }

    /**
     * Each listener receives the same Coupon instance, so a change made by one listener is visible
     * to the next.
     */
    private void notifyRedEnvelopeRain(Coupon coupon) {
        for (int i = 0; i < redEnvelopeRainListeners.size(); i++) {
            redEnvelopeRainListeners.get(i).onRedEnvelopeRain(coupon);
        }
    }

    private void notifyClawRedEnvelope(Coupon coupon) {
        for (int i = 0; i < clawRedEnvelopeListeners.size(); i++) {
            clawRedEnvelopeListeners.get(i).onClawRedEnvelope(coupon);
        }
    }

    /*
     * listener-setter，添加/删除监听器
     */
    public void addRoomsListener(RoomsUpdateListener listener) {
        // Every add method ignores null and any listener already present, so a list never holds
        // duplicates and a listener is called at most once per event.
        if (listener != null && !roomListeners.contains(listener)) {
            roomListeners.add(listener);
        }
    }

    public void removeRoomsListener(RoomsUpdateListener listener) {
        // Every remove method ignores null and absent listeners. A listener that has not been
        // registered can be removed without error.
        if (listener != null && roomListeners.contains(listener)) {
            roomListeners.remove(listener);
        }
    }

    public void addDollsListener(DollsUpdateListener listener) {
        if (listener != null && !dollListeners.contains(listener)) {
            dollListeners.add(listener);
        }
    }

    public void removeDollsListener(DollsUpdateListener listener) {
        if (listener != null && dollListeners.contains(listener)) {
            dollListeners.remove(listener);
        }
    }

    public void addLoginListener(RoomListener listener) {
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeLoginListener(RoomListener listener) {
        if (listener != null && loginListeners.contains(listener)) {
            loginListeners.remove(listener);
        }
    }

    public void addLogoutListener(LiveStateListener listener) {
        if (listener != null && !logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public void removeLogoutListener(LiveStateListener listener) {
        if (listener != null && logoutListeners.contains(listener)) {
            logoutListeners.remove(listener);
        }
    }

    public void addChatListener(ChatListener listener) {
        if (listener != null && !chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public void removeChatListener(ChatListener listener) {
        if (listener != null && chatListeners.contains(listener)) {
            chatListeners.remove(listener);
        }
    }

    /**
     * The red envelope remove methods sit apart from their add methods further down, but they
     * follow the same rules.
     */
    public void removeRedEnvelopeRainListener(CouponListener listener) {
        if (listener != null && redEnvelopeRainListeners.contains(listener)) {
            redEnvelopeRainListeners.remove(listener);
        }
    }

    public void removeClawRedEnvelopeListener(VoucherListener listener) {
        if (listener != null && clawRedEnvelopeListeners.contains(listener)) {
            clawRedEnvelopeListeners.remove(listener);
        }
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        if (listener != null && messageListeners.contains(listener)) {
            messageListeners.remove(listener);
        }
    }

    /**
     * Registers for the waiting-count updates sent by room.subscribe.updated.
     */
    public void addRoomSubscribeListener(BalanceListener listener) {
        if (listener != null && !roomSubscribeListeners.contains(listener)) {
            roomSubscribeListeners.add(listener);
        }
    }

    public void removeRoomSubscribeListener(BalanceListener listener) {
        if (listener != null && roomSubscribeListeners.contains(listener)) {
            roomSubscribeListeners.remove(listener);
        }
    }

    /**
     * Registers for the left-count updates sent by room.subscribe.left.
     */
    public void addRoomLeftListener(GameStartListener listener) {
        if (listener != null && !roomLeftListeners.contains(listener)) {
            roomLeftListeners.add(listener);
        }
    }

    public void removeRoomLeftListener(GameStartListener listener) {
        if (listener != null && roomLeftListeners.contains(listener)) {
            roomLeftListeners.remove(listener);
        }
    }

    public void addGameUnsubscribeListener(QueueListener listener) {
        if (listener != null && !gameUnsubscribeListeners.contains(listener)) {
            gameUnsubscribeListeners.add(listener);
        }
    }

    public void removeGameUnsubscribeListener(QueueListener listener) {
        if (listener != null && gameUnsubscribeListeners.contains(listener)) {
            gameUnsubscribeListeners.remove(listener);
        }
    }

    public void addGameSkipListener(GameEndListener listener) {
        if (listener != null && !gameSkipListeners.contains(listener)) {
            gameSkipListeners.add(listener);
        }
    }

    public void removeGameSkipListener(GameEndListener listener) {
        if (listener != null && gameSkipListeners.contains(listener)) {
            gameSkipListeners.remove(listener);
        }
    }

    /**
     * Registers for game.subscribe.your_turn, which also opens the turn dialog regardless of
     * whether any listener is registered.
     */
    public void addYourTurnListener(GameErrorListener listener) {
        if (listener != null && !yourTurnListeners.contains(listener)) {
            yourTurnListeners.add(listener);
        }
    }

    public void removeYourTurnListener(GameErrorListener listener) {
        if (listener != null && yourTurnListeners.contains(listener)) {
            yourTurnListeners.remove(listener);
        }
    }

    /**
     * Registers for both the success and failure callbacks of game.start.
     */
    public void addGameStartListener(RechargeListener listener) {
        if (listener != null && !gameStartListeners.contains(listener)) {
            gameStartListeners.add(listener);
        }
    }

    public void removeGameStartListener(RechargeListener listener) {
        if (listener != null && gameStartListeners.contains(listener)) {
            gameStartListeners.remove(listener);
        }
    }

    public void addConnectAvListener(ConnectAvListener listener) {
        if (listener != null && !connectAvListeners.contains(listener)) {
            connectAvListeners.add(listener);
        }
    }

    public void removeConnectAvListener(ConnectAvListener listener) {
        if (listener != null && connectAvListeners.contains(listener)) {
            connectAvListeners.remove(listener);
        }
    }

    public void addGamePlayListener(PlayAgainListener listener) {
        if (listener != null && !gamePlayListeners.contains(listener)) {
            gamePlayListeners.add(listener);
        }
    }

    public void removeGamePlayListener(PlayAgainListener listener) {
        if (listener != null && gamePlayListeners.contains(listener)) {
            gamePlayListeners.remove(listener);
        }
    }

    public void addGameResultListener(GameResultListener listener) {
        if (listener != null && !gameResultListeners.contains(listener)) {
            gameResultListeners.add(listener);
        }
    }

    public void removeGameResultListener(GameResultListener listener) {
        if (listener != null && gameResultListeners.contains(listener)) {
            gameResultListeners.remove(listener);
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        if (listener != null && playerListeners.contains(listener)) {
            playerListeners.remove(listener);
        }
    }

    public void addGameReadyListener(GameReadyListener listener) {
        if (listener != null && !gameReadyListeners.contains(listener)) {
            gameReadyListeners.add(listener);
        }
    }

    public void removeGameReadyListener(GameReadyListener listener) {
        if (listener != null && gameReadyListeners.contains(listener)) {
            gameReadyListeners.remove(listener);
        }
    }

    /**
     * Registers for game.reconnect outcomes.
     */
    public void addGameReconnectListener(CatchListener listener) {
        if (listener != null && !gameReconnectListeners.contains(listener)) {
            gameReconnectListeners.add(listener);
        }
    }

    public void removeGameReconnectListener(CatchListener listener) {
        if (listener != null && gameReconnectListeners.contains(listener)) {
            gameReconnectListeners.remove(listener);
        }
    }

    public void addKickedOutListener(KickedOutListener listener) {
        if (listener != null && !kickedOutListeners.contains(listener)) {
            kickedOutListeners.add(listener);
        }
    }

    public void removeKickedOutListener(KickedOutListener listener) {
        if (listener != null && kickedOutListeners.contains(listener)) {
            kickedOutListeners.remove(listener);
        }
    }

    public void addWatchingListener(WatchingListener listener) {
        if (listener != null && !watchingListeners.contains(listener)) {
            watchingListeners.add(listener);
        }
    }

    /**
     * Registers for coupons built from activity.red_envelope_rain events.
     */
    public void addRedEnvelopeRainListener(CouponListener listener) {
        if (listener != null && !redEnvelopeRainListeners.contains(listener)) {
            redEnvelopeRainListeners.add(listener);
        }
    }

    /**
     * Registers for coupons built from activity.claw_red_envelope events.
     */
    public void addClawRedEnvelopeListener(VoucherListener listener) {
        if (listener != null && !clawRedEnvelopeListeners.contains(listener)) {
            clawRedEnvelopeListeners.add(listener);
        }
    }

    public void removeWatchingListener(WatchingListener listener) {
        if (listener != null && watchingListeners.contains(listener)) {
            watchingListeners.remove(listener);
        }
    }

    // request senders
    /*
     * request方法，传入参数即可由WebSocketService构建客户端向服务器发送的数据包
     */
    public boolean requestUpdateRooms(int[] rids) {
        // A null or empty id array returns false without sending anything. This method does not
        // check whether a service is set.
        if (rids == null || rids.length == 0) {
            return false;
        }
        return webSocketService.sendRequest(
                WsRequestPool.newUpdateRoomsRequest(rids));
    }

    public boolean requestUpdateDolls(int[] dids) {
        // Unlike the other request methods, this one also returns false when no service is set, so
        // it can be called before setWebSocketService.
        if (dids == null || dids.length == 0 || webSocketService == null) {
            return false;
        }
        return webSocketService.sendRequest(
                WsRequestPool.newUpdateDollsRequest(dids));
    }

    public boolean requestLogin(int uid) {
        // The return value is what sendRequest reports. The outcome of the login itself arrives
        // later through the login handler.
        return webSocketService.sendRequest(
                WsRequestPool.newLoginRequest(uid));
    }

    public boolean requestLogout(int uid) {
        return webSocketService.sendRequest(
                WsRequestPool.newLogoutRequest(uid));
    }

    /**
     * Whether the server accepted the chat arrives asynchronously through the chat handler and
     * chatListeners.
     */
    public boolean requestChat(int rid, String msg) {
        return webSocketService.sendRequest(
                WsRequestPool.newChatRequest(rid, msg));
    }

    public boolean requestGameUnsubscribe(int rid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameUnsubscribeRequest(rid));
    }

    /**
     * The gid is normally the one cached in this room's RoomState by the your_turn, game.start or
     * game.reconnect handlers.
     */
    public boolean requestGameSkip(int rid, String gid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameSkipRequest(rid, gid));
    }

    /**
     * The response comes back through game.start, which sets the room to GAMING or IDLE.
     */
    public boolean requestGameStart(int rid, String gid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameStartRequest(rid, gid));
    }

    /**
     * A failed play response later resets the room status to IDLE.
     */
    public boolean requestGamePlay(int rid, String gid, GameAction action) {
        return webSocketService.sendRequest(
                WsRequestPool.newGamePlayRequest(rid, gid, action));
    }

    public boolean requestGameConnectAv(int rid, String gid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameConnectAvRequest(rid, gid));
    }

    /**
     * The response comes back through game.ready, which moves the room to SUBSCRIBED or IDLE.
     */
    public boolean requestGameReady(int rid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameReadyRequest(rid));
    }

    /**
     * A successful reconnect response replaces the cached gid with the one the server returns.
     */
    public boolean requestGameReconnect(int rid, String gid) {
        return webSocketService.sendRequest(
                WsRequestPool.newGameReconnectRequest(rid, gid));
    }

    /**
     * The send result is discarded, so callers cannot tell whether the request went out. Any reply
     * arrives through the activity.red_envelope_rain handler.
     */
    public void requestRedEnvelopeRain() {
        webSocketService.sendRequest(
                WsRequestPool.newWsHongBaoRainRequest());
    }

    /**
     * The send result is discarded here as well. Any reply arrives through the
     * activity.claw_red_envelope handler.
     */
    public void requestClawRedEnvelope() {
        webSocketService.sendRequest(
                WsRequestPool.newWsHongBaoChangRequest());
    }


    /**
     * 对房间号的状态描述类
     */
    // =============
    // inner classes
    // =============
    public class RoomState {

        /**
         * The latest waiting count from room.subscribe.updated, or 0 before any update.
         */
        private int waitingCount;
        /**
         * The latest left count from room.subscribe.left: 0 before any update, and -1 after an
         * update with no payload.
         */
        private int leftCount;
        /**
         * Every room starts IDLE. Handlers move it to SUBSCRIBED, YOUR_TURN or GAMING, and back to
         * IDLE on failures.
         */
        private UserStatus status = UserStatus.IDLE;
        /**
         * The game id from the last your_turn, successful game.start or successful reconnect. It
         * stays null until one arrives.
         */
        private String gid;
        /**
         * The last player pushed by game.update_player, possibly null.
         */
        private Player player;

        //get set
        public UserStatus getStatus() {
            return status;
        }

        public void setStatus(UserStatus status) {
            this.status = status;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public Player getPlayer() {
            return player;
        }

        public void setPlayer(Player player) {
            this.player = player;
        }

        public int getLeftCount() {
            return leftCount;
        }

        public void setLeftCount(int leftCount) {
            this.leftCount = leftCount;
        }

        public int getWaitingCount() {
            return waitingCount;
        }

        public void setWaitingCount(int waitingCount) {
            this.waitingCount = waitingCount;
        }
    }
}
