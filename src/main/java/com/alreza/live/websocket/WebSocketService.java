/*
 * Keeps one OkHttp WebSocket connection to the server open for the lifetime of an Android service,
 * with pinging and reconnecting on background executors. onCreate gives this service to
 * WebSocketEventManager, asks it to register its handlers, and then connects using the stored
 * user's id and token. Each incoming text frame is read for its event name, mapped to a message
 * class, parsed with Gson on a computation thread and handed to the handler registered for that
 * name on the main thread. Connection state changes go out to UserEventListeners. onDestroy clears
 * serviceActive before tearing everything down, so no callback schedules another reconnect.
 */
package com.alreza.live.websocket;

import com.alreza.live.AppConstants;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.listener.UserEventListener;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.websocket.WsRequest;
import com.alreza.live.data.bean.websocket.WsRequestPool;
import com.alreza.live.data.bean.websocket.message.WsChatMsg;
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
import com.alreza.live.data.bean.websocket.request.WsPingRequest;
import com.alreza.live.data.bean.websocket.request.WsUpdateRoomsRequest;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebSocketService extends Service {

    /**
     * Both tasks use scheduleWithFixedDelay, so each interval is counted from the end of one run
     * to the start of the next.
     */
    private static final int PING_INTERVAL_SECONDS = 10;
    /**
     * The first reconnect attempt runs at once, with an initial delay of 0. Later attempts follow
     * every 5 seconds while the socket stays null.
     */
    private static final int RECONNECT_INTERVAL_SECONDS = 5;
    //每重试多少次弹出一次重连失败提示
    private static final int RECONNECT_ALERT_INTERVAL = 6;


    /**
     * Standard WebSocket code for a normal closure. onClosed treats every other code as abnormal,
     * and shutdown closes with this one.
     */
    private static final int CLOSE_NORMAL = 1000;
    /**
     * Standard WebSocket code for an endpoint that is going away.
     */
    private static final int CLOSE_GOING_AWAY = 1001;

    //WebSocket连接对象
    private WebSocket socket;
    /**
     * Dispatcher executor of the client most recently built by connect(), kept so closeSocket can
     * shut its threads down.
     */
    private ExecutorService okHttpExecutor;
    //Gson
    private Gson gson = new Gson();
    //Ping,10秒发送一次数据包
    private ScheduledExecutorService pingExecutor;
    //消息分发事件注册
    private HashMap<String, MessageHandler<?>> listeners = new HashMap<>();

    //重连相关
    private ScheduledExecutorService reconnectExecutor;
    /**
     * Number of reconnect ticks since the last stopReconnect. A nonzero value at onOpen marks that
     * open as a reconnection.
     */
    private int reconnectRetryCount;
    /**
     * Set when a connect starts and cleared by onOpen, onClosed or onFailure. It blocks
     * overlapping attempts.
     */
    private boolean connecting;
    /**
     * True from onCreate until onDestroy. Reconnect and ping ticks do nothing while it is false.
     */
    private boolean serviceActive;

    private WebSocketEventManager connectionManager;

    /**
     * Notified of connect, reconnect, reconnecting and close events. It never holds null or
     * duplicates.
     */
    private List<UserEventListener> stateListeners = new ArrayList<>();

    /**
     * Returns a new LocalBinder on every bind. Each one exposes this same service instance, so
     * bound callers in the process call its methods directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * The order matters here. The manager must hold this service and have registered its handlers
     * before connect(); otherwise early messages find no entry in listeners and parseAndDispatch
     * discards them.
     */
    @Override
    public void onCreate() {
        Logger.i("Service onCreate");
        super.onCreate();
        serviceActive = true;
        connectionManager = WebSocketEventManager.getInstance();
        connectionManager.setWebSocketService(this);
        connectionManager.registerWsHandlers();

        connect();
    }

    /**
     * START_STICKY asks Android to recreate the service after it is killed. The socket is opened
     * in onCreate, so repeated start commands do not reconnect.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("Service onStartCommand");
        return START_STICKY;
    }

    /**
     * Does nothing while an attempt is pending. It also does nothing when no user is stored, and
     * then connecting stays false, so a later call can try again. Each call builds a new client
     * with 30-second timeouts. The socket field is set only later, in onOpen.
     */
    private void connect() {
        if (connecting) return;

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (null != userInfo) {
            connecting = true;
            // The user id and the token fill the two placeholders in that order.
            String url = String.format(AppConstants.url("wss://dolls.example/ws_stream/app/%s?token=%s"), String.valueOf(userInfo.getId()), userInfo.getToken());

            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true).build();
            // Returns at once. The outcome arrives on OkHttp threads through socketListener.
            client.newWebSocket(request, socketListener);

            okHttpExecutor = client.dispatcher().executorService();
        }
    }

    /**
     * Shared by every client that connect() builds. Its callbacks run on OkHttp threads, so socket
     * and connecting are written off the main thread.
     */
    public WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.i("WebSocket onOpen");
            // This must be read before stopReconnect() below resets reconnectRetryCount to 0.
            // Example: if the reconnect task ran twice before this open, the count is 2, so
            // reconnected is true and listeners get onReconnected after onConnected.
            boolean reconnected = reconnectRetryCount > 0;
            socket = webSocket;
            connecting = false;
            // Only the first open creates the ping task. Later opens find it still running,
            // because closes do not stop it.
            startPingTask();
            stopReconnect();
            // onConnected is delivered on this OkHttp thread, while onReconnected below is posted
            // to the main thread.
            notifyConnected();
            if (reconnected) {
                DollLiveApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyReconnected();
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Text frames go straight to dispatchMessage. Binary frames are ignored.
            dispatchMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d("WebSocket onClosing: [code=%d, reason=%s]", code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.d("WebSocket onClosed: [code=%d, reason=%s]", code, reason);
            connecting = false;
            socket = null;
            // A 1000 close, or any close after onDestroy cleared serviceActive, stops reconnecting
            // and zeroes the count. Any other code starts the reconnect task.
            if (code != CLOSE_NORMAL && serviceActive) {
                Logger.d("Socket非正常关闭,即将开始重连，code=%d,reason=%s", code, reason);
                startReconnect();
            } else {
                Logger.i("Socket正常关闭");
                stopReconnect();
            }

            // Listeners hear about the close after the reconnect decision has been made, still on
            // the OkHttp thread.
            notifyClosed(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.i("WebSocket onFailure: response=" + (response == null ? "" : response.toString()));
            connecting = false;
            socket = null;
            if (serviceActive) startReconnect();
        }
    };

    /**
     * Returns false when no socket is open. Otherwise it returns OkHttp's result, which is false
     * when the message cannot be enqueued, for example on a closing socket.
     */
    public boolean sendText(String text) {
        return socket != null && socket.send(text);
    }

    /**
     * Closes the socket with the given code and also shuts down the dispatcher threads of the last
     * client. Both fields are nulled, so a repeated call does nothing.
     */
    private void closeSocket(int code, String reason) {
        if (socket != null) {
            socket.close(code, reason);
            socket = null;
        }
        if (okHttpExecutor != null && !okHttpExecutor.isShutdown()) {
            okHttpExecutor.shutdownNow();
            okHttpExecutor = null;
        }
    }

    /**
     * 开始Ping服务
     */
    private void startPingTask() {
        // The null check keeps a single ping executor. Opening again after a reconnect reuses the
        // running one instead of scheduling a second.
        if (pingExecutor == null) {
            pingExecutor = Executors.newSingleThreadScheduledExecutor();
            pingExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Ticks that find no socket, or a stopped service, send nothing. Pings
                    // therefore pause during disconnects without the task stopping.
                    if (isConnected() && serviceActive)
                        sendRequest(WsRequestPool.newPingRequest());
                }
            }, PING_INTERVAL_SECONDS, PING_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void stopPingTask() {
        // shutdownNow interrupts a running tick. Nulling the field lets startPingTask create a
        // fresh executor later.
        if (pingExecutor != null && !pingExecutor.isShutdown()) {
            pingExecutor.shutdownNow();
            pingExecutor = null;
        }
    }

    /**
     * 开始重连
     */
    public void startReconnect() {
        // Only one reconnect executor exists at a time, so repeated onClosed or onFailure calls
        // during a retry cycle do not multiply attempts. It keeps ticking until stopReconnect,
        // which onOpen calls.
        if (reconnectExecutor == null) {
            reconnectExecutor = Executors.newSingleThreadScheduledExecutor();
            reconnectExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // A tick calls connect() only while the socket is null. connect() returns
                    // early while an earlier attempt is still pending, but the counter below grows
                    // anyway.
                    if (!isConnected() && serviceActive) {
                        // The count is checked before it is incremented. The failure toast
                        // therefore fires on ticks where the count is 6, 12, 18 and so on, which
                        // are the 7th, 13th and 19th attempts, about every 30 seconds at the
                        // 5-second interval.
                        if (reconnectRetryCount >= RECONNECT_ALERT_INTERVAL && (reconnectRetryCount % RECONNECT_ALERT_INTERVAL == 0)) {
                            showToast(ResourceUtils.getString(R.string.toast_socket_reconnect_fail));
                        }
                        reconnectRetryCount++;
                        // The start toast appears only on the first attempt of a cycle, because
                        // stopReconnect resets the count to 0.
                        if (reconnectRetryCount == 1) {
                            showToast(ResourceUtils.getString(R.string.toast_reconnect_start));
                        }

                        // Listeners get the 1-based attempt number on the reconnect executor
                        // thread.
                        notifyReconnecting(reconnectRetryCount);
                        connect();
                        Logger.d("Reconnect task: reconnecting, mReconnectRetryCount=" + reconnectRetryCount);
                    } else {
                        Logger.d("Reconnect task: do nothing, isSocketConnected=" + isConnected() + ", isServiceActived=" + serviceActive);
                    }
                }
            }, 0, RECONNECT_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止重连
     */
    public void stopReconnect() {
        // Resetting the count here lets onOpen tell a reconnection from a first connection. It
        // also restarts the toast schedule for the next cycle.
        if (reconnectExecutor != null && !reconnectExecutor.isShutdown()) {
            reconnectExecutor.shutdownNow();
            reconnectExecutor = null;
        }
        reconnectRetryCount = 0;
    }

    /**
     * 发送请求给服务器
     */
    public boolean sendRequest(WsRequest<?> request) {
        boolean result = false;
        if (!isConnected()) {
            Logger.e("WebSocket not ready, ignore sending event : %s", request.getEvent());
        } else {
            String json = new Gson().toJson(request);
            if (!(request instanceof WsPingRequest) && !(request instanceof WsUpdateRoomsRequest))
                Logger.v("===>Sending: %s", json);
            result = sendText(json);
        }
        return result;
    }


    /**
     * 消息分发
     */
    private void dispatchMessage(String message) {
        String event = null;
        try {
            JSONObject object = new JSONObject(message);
            event = object.optString(WsEvent.EVENT_KEY);
        } catch (JSONException e) {
            Logger.w("Message is not well-formed data!");
        }
        if (TextUtils.isEmpty(event)) {
            Logger.w("Cannot parse type from msg!");
            return;
        } else if (WsEvent.PONG.equals(event)) {
            return;
        }
        Logger.d("<===Receive: %s", message);
        try {
            // The first switch maps the event name to an index, and the second maps that index to
            // a message class. A name with no case, such as ping or sysmsg, leaves -1 and reaches
            // the default branch. A new event needs a case in both switches.
            int type = -1;
            switch (event) {
                case WsEvent.UPDATE_ROOMS:
                    type = 0;
                    break;
                case WsEvent.UPDATE_DOLLS:
                    type = 1;
                    break;
                case WsEvent.LOGIN:
                    type = 2;
                    break;
                case WsEvent.LOGOUT:
                    type = 3;
                    break;
                case WsEvent.CHAT:
                    type = 4;
                    break;
                case WsEvent.MESSAGE:
                    type = 5;
                    break;
                case WsEvent.ROOM_SUBSCRIBE_UPDATED:
                    type = 6;
                    break;
                case WsEvent.ROOM_SUBSCRIBE_LEFT:
                    type = 7;
                    break;
                case WsEvent.GAME_UNSUBSCRIBE:
                    type = 8;
                    break;
                case WsEvent.GAME_SKIP:
                    type = 9;
                    break;
                case WsEvent.GAME_SUBSCRIBE_YOUR_TURN:
                    type = 10;
                    break;
                case WsEvent.GAME_START:
                    type = 11;
                    break;
                case WsEvent.GAME_PLAY:
                    type = 12;
                    break;
                case WsEvent.GAME_RESULT:
                    type = 13;
                    break;
                case WsEvent.GAME_UPDATE_PLAYER:
                    type = 14;
                    break;
                case WsEvent.GAME_READY:
                    type = 15;
                    break;
                case WsEvent.GAME_CONNECT_AV:
                    type = 16;
                    break;
                case WsEvent.GAME_RECONNECT:
                    type = 17;
                    break;
                case WsEvent.KICKED_OUT:
                    type = 18;
                    break;
                case WsEvent.GLOBAL_CAUGHT_MSG:
                    type = 19;
                    break;
                case WsEvent.ROOM_WATCHING_UPDATED:
                    type = 20;
                    break;
                case WsEvent.RED_ENVELOPE_RAIN:
                    type = 21;
                    break;
                case WsEvent.CLAW_RED_ENVELOPE:
                    type = 22;
                    break;
            }

            switch (type) {
                case 0://房间信息刷新
                    parseAndDispatch(message, WsEvent.UPDATE_ROOMS, WsUpdateRoomsMsg.class);
                    break;
                case 1://娃娃信息刷新
                    parseAndDispatch(message, WsEvent.UPDATE_DOLLS, WsUpdateDollsMsg.class);
                    break;
                case 2://用户登录服务器
                    parseAndDispatch(message, WsEvent.LOGIN, WsLoginMsg.class);
                    break;
                case 3://用户登出
                    parseAndDispatch(message, WsEvent.LOGOUT, WsLogoutMsg.class);
                    break;
                case 4://聊天
                    parseAndDispatch(message, WsEvent.CHAT, WsChatMsg.class);
                    break;
                case 5://消息获取
                    parseAndDispatch(message, WsEvent.MESSAGE, WsReceiveMsg.class);
                    break;
                case 6://订阅回调更新
                    parseAndDispatch(message, WsEvent.ROOM_SUBSCRIBE_UPDATED, WsGameSubscribeUpdateMsg.class);
                    break;
                case 7://离开房间订阅
                    parseAndDispatch(message, WsEvent.ROOM_SUBSCRIBE_LEFT, WsRoomSubscribeLeftMsg.class);
                    break;
                case 8://游戏取消订阅
                    parseAndDispatch(message, WsEvent.GAME_UNSUBSCRIBE, WsGameUnsubscribeMsg.class);
                    break;
                case 9://跳过你的回合
                    parseAndDispatch(message, WsEvent.GAME_SKIP, WsGameSkipMsg.class);
                    break;
                case 10:
                    parseAndDispatch(message, WsEvent.GAME_SUBSCRIBE_YOUR_TURN, WsGameYourTurnMsg.class);
                    break;
                case 11://游戏开始
                    parseAndDispatch(message, WsEvent.GAME_START, WsGameStartMsg.class);
                    break;
                case 12://游戏操作
                    parseAndDispatch(message, WsEvent.GAME_PLAY, WsGamePlayMsg.class);
                    break;
                case 13://游戏结果
                    parseAndDispatch(message, WsEvent.GAME_RESULT, WsGameResultMsg.class);
                    break;
                case 14:
                    parseAndDispatch(message, WsEvent.GAME_UPDATE_PLAYER, WsGameUpdatePlayerMsg.class);
                    break;
                case 15://游戏准备中
                    parseAndDispatch(message, WsEvent.GAME_READY, WsGameReadyMsg.class);
                    break;
                case 16:
                    parseAndDispatch(message, WsEvent.GAME_CONNECT_AV, WsGameConnectAvMsg.class);
                    break;
                case 17:
                    parseAndDispatch(message, WsEvent.GAME_RECONNECT, WsGameReconnectMsg.class);
                    break;
                case 18:
                    parseAndDispatch(message, WsEvent.KICKED_OUT, WsKickoutMsg.class);
                    break;
                case 19:
                    parseAndDispatch(message, WsEvent.GLOBAL_CAUGHT_MSG, WsGlobalCaughtMsg.class);
                    break;
                case 20:
                    parseAndDispatch(message, WsEvent.ROOM_WATCHING_UPDATED, WsRoomWatchingUpdateMsg.class);
                    break;
                case 21:
                    parseAndDispatch(message, WsEvent.RED_ENVELOPE_RAIN, WsHongBaoRainRequest.class);
                    break;
                case 22:
                    parseAndDispatch(message, WsEvent.CLAW_RED_ENVELOPE, WsHongBaoChangRequest.class);
                    break;
                default://未处理消息
                    Logger.e("Unhandled message, please complete the message type: %s", event);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Unexpected exception while dispatching msg:\n%s", e.getMessage());
        }
    }

    /**
     * Holds one handler per event name, so a second registration for the same name replaces the
     * first. The key must equal the WsEvent constant that parseAndDispatch is given.
     */
    public void addListener(@NonNull String type, @NonNull MessageHandler<?> handler) {
        listeners.put(type, handler);
    }

    /**
     * After this call every incoming message is logged and discarded until handlers are registered
     * again.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public void addStateListener(UserEventListener stateListener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if (null == stateListener || stateListeners.contains(stateListener)) return;
        stateListeners.add(stateListener);
    }

    public void removeStateListener(UserEventListener stateListener) {
        stateListeners.remove(stateListener);
    }

    /**
     * The notify methods call listeners on the thread that triggers them: OkHttp threads for
     * connect and close, and the reconnect executor for onReconnecting.
     */
    private void notifyConnected() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onConnected(this);
        }
    }

    private void notifyReconnected() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onReconnected(this);
        }
    }

    private void notifyClosed(int code, String reason) {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onClosed(this, code, reason);
        }
    }

    private void notifyReconnecting(int count) {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onReconnecting(this, count);
        }
    }

    private void notifyServiceStop() {
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onServiceStop(this);
        }
    }

    /**
     * Parses msg into clz on a computation thread and delivers the result on the main thread. The
     * handler is looked up only at delivery, so a registration or clear made in between decides
     * the outcome. A message with no handler is logged and dropped. A Gson failure goes to
     * onError, and no handler is called.
     */
    private <T> void parseAndDispatch(String msg, final String type, final Class<T> clz) {
        Observable.just(msg).map(new Func1<String, T>() {
            @Override
            public T call(String s) {
                return gson.fromJson(s, clz);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e("Ws Service has catch an error: %s", throwable.getMessage());
            }

            @Override
            public void onNext(T o) {
                MessageHandler handler = listeners.get(type);
                if (handler == null) {
                    Logger.e("No listener handle type %s, discard this.", type);
                    return;
                }
                // This is a raw call, so the handler registered for type must accept instances of
                // clz.
                handler.handle(o);
            }
        });
    }

    /**
     * Posts through the application, so it can be called from executor threads. message serves as
     * the format string for args.
     */
    private void showToast(final String message, final Object... args) {
        DollLiveApplication.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(DollLiveApplication.getContext(), String.format(message, args));
            }
        });
    }


    /**
     * True only between onOpen and the next onClosed, onFailure or closeSocket, because only
     * onOpen sets socket. A pending connect counts as not connected.
     */
    public boolean isConnected() {
        return socket != null;
    }

    /**
     * Stops both executors before closing, so neither a ping nor a reconnect tick runs against the
     * socket being torn down. The close uses the normal code, so an onClosed that still arrives
     * does not reconnect.
     */
    private void shutdown() {
        stopPingTask();
        stopReconnect();
        connectionManager.reset();
        closeSocket(CLOSE_NORMAL, "NormalClose");
    }

    @Override
    public void onDestroy() {
        Logger.i("Service onDestroy");
        super.onDestroy();
        // Cleared before shutdown, so any late onClosed or onFailure callback sees an inactive
        // service and does not start reconnecting.
        serviceActive = false;
        shutdown();
    }

    /**
     * Works only within the same process, because getService returns the service object itself.
     */
    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    /**
     * Starting is enough to connect, because onCreate opens the socket.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebSocketService.class);
        context.startService(intent);
    }

    /**
     * Leads to onDestroy, which stops both tasks and closes the socket with the normal code.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, WebSocketService.class);
        context.stopService(intent);
    }

    /**
     * Explicit intent for binding to get a LocalBinder.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WebSocketService.class);
    }

}
