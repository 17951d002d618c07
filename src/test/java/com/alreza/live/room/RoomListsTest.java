/*
 * Checks that the home doll grid and a category's room list follow status changes made on the
 * server, and that a kicked-out push logs the user out. Status is changed directly in the server's
 * rooms rows and restored in finally, so later tests see the seeded status. A row is found by its
 * title and counts as showing a status when its texts include that status string.
 */
package com.alreza.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.DollLiveRoomActivity;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.RoomListActivity;
import com.alreza.live.activity.WechatLoginActivity;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoomListsTest extends AppTestSupport {

    /**
     * False while no row with the title is laid out, so it works as a polling condition.
     */
    private static boolean rowShows(Activity a, String title, int status) {
        View row = row(a.getWindow().getDecorView(), title);
        return row != null && texts(row).contains(a.getString(status));
    }

    private static void setRoomStatus(int roomId, int status) {
        // Every room row with the id is changed under the server lock.
        synchronized (server) {
            for (JsonElement r : server.db().getAsJsonArray("rooms")) {
                if (r.getAsJsonObject().get("id").getAsInt() == roomId) {
                    r.getAsJsonObject().addProperty("status", status);
                }
            }
        }
    }

    @Test
    public void gridAndRoomListFollowTheirUpdatesAndLeadIntoTheRoom() {
        saveCopyOf(10001);
        MainActivity main = openHome(MainActivity.TAB_CATCH).get();
        waitFor("the doll grid", () -> rowShows(main, "兔子萌萌", R.string.room_status_idle));
        // After room 3 gets status 2, the grid row for this doll must switch to maintained through
        // an update the app receives.
        setRoomStatus(3, 2);
        try {
            waitFor("update_dolls", () -> rowShows(main, "兔子萌萌", R.string.room_status_maintained));
        } finally {
            setRoomStatus(3, 0);
        }

        row(main.getWindow().getDecorView(), "小熊抱抱").performClick();
        RoomListActivity list = launch(RoomListActivity.class, nextStarted(RoomListActivity.class)).get();
        // Both rooms are awaited together, one idle and one maintained, before any status is
        // changed.
        waitFor("the room list", () -> rowShows(list, "T0001", R.string.room_status_idle)
                && rowShows(list, "T0002", R.string.room_status_maintained));
        setRoomStatus(1, 2);
        try {
            waitFor("update_rooms", () -> rowShows(list, "T0001", R.string.room_status_maintained));
        } finally {
            setRoomStatus(1, 0);
        }
        row(list.getWindow().getDecorView(), "T0001").performClick();
        nextStarted(DollLiveRoomActivity.class);
    }

    @Test
    public void kickedOutUserIsLoggedOut() {
        int uid = saveCopyOf(10001);
        openHome(MainActivity.TAB_CATCH);
        // The push is sent only once the socket is connected, so the app is there to receive it.
        waitFor("connected", () -> WebSocketEventManager.getInstance().isConnected());
        server.push(uid, "kicked_out", JsonParser.parseString("{result:0,reason:'账号在其他设备登录'}"));
        nextStarted(WechatLoginActivity.class);
        assertEquals("账号在其他设备登录", ShadowToast.getTextOfLatestToast());
        // The push must clear the cached user as well as show the reason and open the login
        // screen.
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertOnlyLoginLeft();
    }
}
