/*
 * Drives the lottery dialog that SignDialogManager opens for a user with today's free flip. A
 * plain activity stands in for home, and the DialogActivity start it requests is caught with
 * nextStarted and then launched, so the "lottery" fragment exists. Once the fragment shows the
 * 10-coin cost, the tests check that a flip goes to the server and that the draw-all button
 * follows the balance.
 */
package com.alreza.live.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.DialogActivity;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.manager.SignDialogManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.LotteryCardView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LotteryTest extends AppTestSupport {

    /** A new user with these coins and today's free flip, on the lottery dialog the home screen opens. */
    private static View openLottery(int coins) {
        int uid = saveCopyOf(10001);
        synchronized (server) {
            server.user(uid).addProperty("balance", coins);
            // With no lottery day stored, today's free flip is available.
            server.user(uid).remove("lottery_day");
        }
        // Resets the device-side backup record so the manager treats the dialog as due.
        SettingsManager.getInstance().setLastSignDayBackup(-1);
        ActivityController<?> home = launch(android.app.Activity.class);
        SignDialogManager.getInstance().showSignDialogIfNeeded(home.get());
        Intent intent = nextStarted(DialogActivity.class);
        DialogActivity activity = launch(DialogActivity.class, intent).get();
        DialogFragment lottery = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("lottery");
        View view = lottery.getView();
        // The cost text only appears once the lottery info has arrived from the server.
        waitFor("the lottery info", () -> texts(view).contains(lottery.getString(R.string.lottery_cost, 10)));
        return view;
    }

    private static LotteryCardView card(View view, int index) {
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.lottery_layout);
        // Cards sit in rows of three: index 4 gives row 1, column 1.
        return (LotteryCardView) ((ViewGroup) rows.getChildAt(index / 3)).getChildAt(index % 3);
    }

    @Test
    public void flippedCardIsDrawnByTheServer() {
        View view = openLottery(300);
        int uid = com.alreza.live.manager.UserInfoManager.getInstance().getUserInfo().getId();
        // Only requests sent after the click are searched for the draw call.
        int requests = server.requests().size();
        card(view, 4).performClick();
        waitFor("the card turned", () -> !card(view, 4).isShowingFront());
        assertTrue(server.requests().subList(requests, server.requests().size()).contains("POST /api/v1/lottery/withdraw"));
        synchronized (server) {
            // The server counted exactly one use for this user.
            assertEquals(1, server.user(uid).get("lottery_used").getAsInt());
        }
    }

    @Test
    public void drawAllNeedsCoinsForEveryPaidCard() {
        // 50 coins fall short of the 80 that the eight paid cards cost.
        assertFalse(openLottery(50).findViewById(R.id.btn_draw_all).isEnabled());
        // eight paid cards at 10 coins: exactly enough
        assertTrue(openLottery(80).findViewById(R.id.btn_draw_all).isEnabled());
    }
}
