/*
 * Runs the doll-machine room end to end against the in-process server: entering as a fresh user
 * with a chosen coin balance, taking a turn, moving and catching, chatting, reconnecting and
 * receiving pushed room events. Entering binds the socket service and hands it to
 * WebSocketEventManager before the room launches, then waits for playing video and the server's
 * login event. The controller and service are kept in fields for tests that close the room or drop
 * the socket. Round progress is read from WebSocketEventManager's per-room state, and server
 * settings such as a forced catch and a result delay are set before a round starts.
 */
package com.alreza.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.DollLiveRoomActivity;
import com.alreza.live.activity.MyTurnDialogActivity;
import com.alreza.live.activity.RechargeActivity;
import com.alreza.live.data.bean.UserStatus;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.CatchResultDialog;
import com.alreza.live.ui.dialog.HongBaoRainDialog;
import com.alreza.live.ui.dialog.NothingWonDialog;
import com.alreza.live.websocket.WebSocketService;
import com.alreza.live.widget.ConfirmDialog;
import com.google.gson.JsonParser;
import com.tencent.ilive.ILiveController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DollLiveRoomTest extends AppTestSupport {

    /**
     * Controller of the room last entered, kept so a test can close the room mid-round.
     */
    private ActivityController<DollLiveRoomActivity> controller;
    /**
     * Socket service bound in enterRoom; its listener is called directly to drop the connection.
     */
    private WebSocketService service;

    /** Enters the room as a new user (a copy of 10001 with the given coins), video playing. */
    private DollLiveRoomActivity enterRoom(int roomId, int coins) {
        int uid = saveCopyOf(10001);
        // The balance is set before saveUser, so it is in place when the user is saved for the
        // app.
        server.setBalance(uid, coins);
        saveUser(uid);
        // the app's main screen has bound the service before any room opens
        service = bindWebSocketService();
        WebSocketEventManager.getInstance().setWebSocketService(service);
        controller = launch(DollLiveRoomActivity.class,
                DollLiveRoomActivity.newIntentByRoomId(RuntimeEnvironment.getApplication(), roomId));
        // The room counts as entered only when the video plays and the server has seen this uid's
        // login.
        waitFor("video playing and the room joined", () -> ILiveController.getInstance().isVideoPlaying()
                && server.socketEvents().contains(uid + " login"));
        return controller.get();
    }

    private static int uid() {
        // Id of the user cached in the app, which enterRoom made the copied user.
        return UserInfoManager.getInstance().getUserInfo().getId();
    }

    private static void touch(View v, int action) {
        // Down and up both use the current uptime as down and event time; the touch lands at (1,1)
        // with no meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void roundPlayedFromTheRoomEndsInResultDialogAndLowerBalance() {
        DollLiveRoomActivity room = enterRoom(3, 300);
        int uid = uid();
        int dolls = server.rows("possessions", uid).size();
        // A 100 ms result delay and a forced catch fix the outcome: this round must win a doll.
        server.resultDelayMs = 100;
        server.forcedCatch = true;

        WebSocketEventManager.RoomState state = startRound(room, 3);
        // Starting a round in room 3 costs 30 coins here: 300 becomes 270.
        assertEquals(270, server.balance(uid));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Left is pressed and released, then catch, each as a down and an up touch on the button.
        touch(room.findViewById(R.id.btn_game_left), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.btn_game_left), MotionEvent.ACTION_UP);
        touch(room.findViewById(R.id.btn_game_catch), MotionEvent.ACTION_DOWN);
        touch(room.findViewById(R.id.btn_game_catch), MotionEvent.ACTION_UP);

        waitFor("result dialog", () -> ShadowDialog.getLatestDialog() instanceof CatchResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(texts(result.getWindow().getDecorView())
                .contains(room.getString(R.string.title_catch_success)));
        // The win adds exactly one row to the user's possessions.
        assertEquals(dolls + 1, server.rows("possessions", uid).size());

        result.findViewById(R.id.btn_left).performClick();    // give up: the machine goes free
        View player = room.findViewById(R.id.playing_user_view);
        // The player view hiding and the room state returning to IDLE are how the freed machine
        // shows.
        waitFor("machine freed", () -> player.getVisibility() == View.GONE);
        assertEquals(UserStatus.IDLE, state.getStatus());
    }

    /** Takes the turn from the start button until the round is on. */
    private WebSocketEventManager.RoomState startRound(DollLiveRoomActivity room, int roomId) {
        // The turn passes through the start click, the my-turn screen, its confirm dialog and a
        // relaunch of the room, each step needing the one before.
        room.findViewById(R.id.btn_game_start).performClick();
        launch(MyTurnDialogActivity.class, nextStarted(MyTurnDialogActivity.class));
        dialogShown(ConfirmDialog.class).findViewById(R.id.btn_positive).performClick();   // your turn
        launch(DollLiveRoomActivity.class, nextStarted(DollLiveRoomActivity.class));   // the room that is open
        WebSocketEventManager.RoomState state = WebSocketEventManager.getInstance().getRoomState(roomId);
        // The state object is held by reference, so the wait sees it move to GAMING.
        waitFor("game started", () -> state.getStatus() == UserStatus.GAMING);
        return state;
    }

    @Test
    public void leavingDuringARoundSendsNoCatchForTheLeftRoom() {
        DollLiveRoomActivity room = enterRoom(3, 300);
        int uid = uid();
        startRound(room, 3);
        // Finishing and closing the controller destroys the room while its round is still running.
        room.finish();
        controller.close();
        // Any catch the closed room had scheduled would fire within these 31 seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));   // past the round's time
        // a frame sent after it lands after any catch the closed room sent
        WebSocketEventManager.getInstance().requestUpdateDolls(new int[]{1});
        waitFor("the later frame", () -> server.socketEvents().contains(uid + " update_dolls"));
        // No game.play event from this user may have reached the server.
        assertFalse(server.socketEvents().contains(uid + " game.play"));
    }

    /** Enters room 1 and sends the chat message from the message box. */
    private DollLiveRoomActivity sendChat(String text) {
        DollLiveRoomActivity room = enterRoom(1, 300);
        // The text is sent exactly as given; callers pass padded and whitespace-only text.
        room.findViewById(R.id.btn_show_msg_box).performClick();
        ((EditText) room.findViewById(R.id.msg_input)).setText(text);
        room.findViewById(R.id.btn_send).performClick();
        return room;
    }

    @Test
    public void roomLogsInAgainWhenTheSocketReconnects() {
        enterRoom(1, 300);
        final int uid = uid();
        // Logins counted before the drop; only a higher count proves a new login.
        final int logins = Collections.frequency(server.socketEvents(), uid + " login");
        // onFailure with an IOException is how the drop is simulated; the socket and response
        // arguments are null.
        service.socketListener.onFailure(null, new IOException("network lost"), null);
        waitFor("the room to log in again", () -> Collections.frequency(server.socketEvents(), uid + " login") > logins);
    }

    @Test
    public void chatMessageComesBackAsDanmaku() {
        DollLiveRoomActivity room = sendChat("  抓到啦  ");

        View danmaku = room.findViewById(R.id.danmu_live_view);
        final List<String> drawn = new ArrayList<>();
        // The canvas records every string passed to drawText instead of drawing it; it is 200 px
        // high and as wide as the danmaku view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(danmaku.getWidth(), 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // Each poll redraws the view into the recording canvas, so text that arrives later is
        // still caught; the message must appear trimmed.
        waitFor("danmaku", () -> {
            danmaku.draw(canvas);
            return drawn.contains("抓到啦");
        });
        // The input box must be empty once the message is sent.
        assertEquals("", ((EditText) room.findViewById(R.id.msg_input)).getText().toString());
    }

    @Test
    public void emptyChatMessageIsRefused() {
        DollLiveRoomActivity room = sendChat("   ");
        assertEquals(room.getString(R.string.toast_chat_msg_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notEnoughCoinsOpensRecharge() {
        // 10 coins are below the 30 a round in room 3 costs, so start must open recharge and
        // charge nothing.
        DollLiveRoomActivity room = enterRoom(3, 10);
        room.findViewById(R.id.btn_game_start).performClick();
        nextStarted(RechargeActivity.class);
        assertEquals(10, server.balance(uid()));
    }

    @Test
    public void roomEventsShowOnTheScreen() {
        DollLiveRoomActivity room = enterRoom(1, 300);
        int uid = uid();
        View top = room.getWindow().getDecorView();
        // pushed until shown: the room's info, loaded when the join is answered, may land after them
        waitFor("watchers and player", () -> {
            server.push(uid, "room.watching.updated", JsonParser.parseString(
                    "{room_id:1,watching:7,watching_accounts:[{id:10002,nickname:'小红',avatar:''}]}"));
            server.push(uid, "game.update_player", JsonParser.parseString(
                    "{room_id:1,player:{id:10002,nickname:'小红',avatar:''}}"));
            return texts(top).contains("7") && texts(top).contains("小红");
        });

        // The rain push must open the rain dialog, which is then followed by the nothing-won
        // dialog as the newest one.
        server.push(uid, "activity.red_envelope_rain", JsonParser.parseString(
                "{envelope:{name:'券',type:7,money:5},player:'小红'}"));
        waitFor("red-envelope rain", () -> ShadowDialog.getLatestDialog() instanceof HongBaoRainDialog);
        waitFor("nothing won", () -> ShadowDialog.getLatestDialog() instanceof NothingWonDialog);
    }
}
