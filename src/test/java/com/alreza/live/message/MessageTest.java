/*
 * Exercises three message flows: a message opened from the list whose button runs a reward
 * command, a home popup whose confirm button opens a page in the browser screen, and the unread
 * dot on the home title. Each test starts from a saved copy of a seed user. Screens started by the
 * app are caught with nextStarted and launched by hand, because Robolectric only records the
 * started intents. The last test listens on the default EventBus for a MessageState to know when
 * the home screen has finished checking messages.
 */
package com.alreza.live.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.activity.DialogActivity;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.MessageActivity;
import com.alreza.live.activity.MessageDetailActivity;
import com.alreza.live.event.MessageState;
import com.alreza.live.manager.MessageManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.PopupMessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MessageTest extends AppTestSupport {

    @Test
    public void openedMessageDispatchesItsCommand() {
        int uid = saveCopyOf(10002);
        // claimed is cleared under the server lock so the later check sees only what this test's
        // command records.
        synchronized (server) {
            server.user(uid).remove("claimed");
        }
        MessageActivity list = launch(MessageActivity.class).get();
        final RecyclerView recycler = (RecyclerView) list.findViewById(R.id.list);
        // At least two rows must be bound before the second one, index 1, can be clicked.
        waitFor("messages listed", () -> recycler.getChildCount() >= 2);
        recycler.getChildAt(1).performClick();
        MessageDetailActivity detail = launch(MessageDetailActivity.class,
                nextStarted(MessageDetailActivity.class)).get();
        // The detail button runs the message's command, which here starts DialogActivity with a
        // fragment tagged reward.
        detail.findViewById(R.id.message_detail_btn).performClick();
        DialogActivity reward = launch(DialogActivity.class, nextStarted(DialogActivity.class)).get();
        DialogFragment shown = (DialogFragment) reward.getSupportFragmentManager().findFragmentByTag("reward");
        // The success text is looked for in the dialog's own window, not the activity's, since a
        // DialogFragment draws into a separate decor view.
        assertTrue(texts(shown.getDialog().getWindow().getDecorView()).contains("领取成功"));
        synchronized (server) {
            // The claim is read under the server lock; the command's path vip/award#2 must have
            // been recorded for this user.
            assertTrue(server.user(uid).get("claimed").toString().contains("vip/award#2"));
        }
    }

    @Test
    public void homePopupButtonDispatchesItsCommand() {
        // At most two popups show at once; a closed one makes room. A once-popup shows once per
        // device, so its shown time is cleared before each return to the home screen.
        saveCopyOf(10001);
        ActivityController<MainActivity> main = openHome(MainActivity.TAB_CATCH);
        // Three rounds are one more than the two popups that may show at once, so each popup must
        // be closed by its button to make room for the next.
        for (int i = 0; i < 3; i++) {
            // Resets the popup's shown time to 0 before each return, so the once-popup is allowed
            // to show again on this device.
            SettingsManager.getInstance().setPopupMsgTime(1, 0);
            // A pause and resume is how the test returns to the home screen, which is when popups
            // are checked.
            main.pause().resume();
            dialogShown(PopupMessageDialog.class).findViewById(R.id.btn_confirm).performClick();
            // The confirm button must open the browser screen on the server's /page/activity
            // address.
            assertEquals(server.url() + "/page/activity", nextStarted(BrowserActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void unreadMessagesLightTheHomeDotUntilRead() {
        // Setting the last read message id to 0 makes the seeded messages newer than any read, so
        // the dot should light.
        MessageManager.getInstance().saveLastMessageId(0);
        saveCopyOf(10001);
        ActivityController<MainActivity> main = openHome(MainActivity.TAB_CATCH);
        View dot = main.get().findViewById(R.id.main_title_msg_dot);
        waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.main_title_msg_layout).performClick();
        // Tapping the message area opens the list, which is launched from the recorded intent so
        // the messages get read.
        ActivityController<MessageActivity> list = launch(MessageActivity.class, nextStarted(MessageActivity.class));
        RecyclerView recycler = (RecyclerView) list.get().findViewById(R.id.list);
        waitFor("messages listed", () -> recycler.getChildCount() >= 2);
        // The list is torn down as leaving it would, before the home screen comes back.
        list.pause().stop().destroy();

        // The catcher is registered before the resume so the MessageState posted by that check is
        // not missed, and unregistered before the assertion so it does not outlive the test.
        StateCatcher checked = new StateCatcher();
        EventBus.getDefault().register(checked);
        main.pause().resume();
        waitFor("messages checked", () -> checked.state != null);
        EventBus.getDefault().unregister(checked);
        // Once messages are checked after reading the list, the dot must be hidden.
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Keeps the last MessageState posted on the bus; the field is volatile because waitFor reads
     * it while the bus may deliver on another thread.
     */
    public static class StateCatcher {
        volatile MessageState state;

        @Subscribe
        public void onEvent(MessageState state) {
            this.state = state;
        }
    }
}
