/*
 * Runs the daily sign dialog on the home screen against the shared test server with a fresh user.
 * One test checks that a sign credits coins once and is not offered again after the screen
 * reloads. The other checks that a sign the server already recorded for today is refused. The
 * balance starts at 100, and 105 is the balance the tests expect after one sign.
 */
package com.alreza.live.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.AddCoinsFailDialog;
import com.alreza.live.ui.dialog.SignDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class DailySignTest extends AppTestSupport {

    private ActivityController<MainActivity> main;

    /** A new user (a copy of 10001 that never signed) on a device that never signed. */
    private static int newUser() {
        // A copy, so another test's sign or logout cannot change this user's state.
        int uid = saveCopyOf(10001);
        synchronized (server) {
            server.user(uid).addProperty("balance", 100);
            // With no sign day stored, the user has not signed.
            server.user(uid).remove("sign_day");
        }
        // Clears the device-side record as well, so the dialog is due on both sides.
        SettingsManager.getInstance().setLastSignDay(-1);
        return uid;
    }

    /** The last dialog of that type shown (it may have closed itself since). */
    private static <T extends Dialog> T shown(Class<T> type) {
        // Unlike showing(), this keeps the last match even if it has been dismissed.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) found = type.cast(d);
        }
        return found;
    }

    /** Opens home and closes the dialogs queued before the sign dialog. */
    private SignDialog openHomeSignDialog() {
        main = openHome(MainActivity.TAB_CATCH);
        return dialogShown(SignDialog.class);
    }

    @Test
    public void signInFromHomeIsCountedOnce() {
        int uid = newUser();
        SignDialog dialog = openHomeSignDialog();
        Button sign = (Button) dialog.findViewById(R.id.btn_sign);
        sign.performClick();
        // The button turning disabled marks the reply as handled.
        waitFor("signed", () -> !sign.isEnabled());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(RuntimeEnvironment.getApplication().getString(R.string.btn_signed)));
        assertEquals(105, server.balance(uid));
        dialog.dismiss();

        // Snapshot of the request count, so the wait below knows when the resume has contacted the
        // server.
        int requests = server.requests().size();
        main.pause().resume();
        waitFor("home reloaded", () -> server.requests().size() > requests);
        // After the reload, no sign dialog is shown and the balance stays 105, so the sign was
        // counted once.
        assertNull(showing(SignDialog.class));
        assertEquals(105, server.balance(uid));
    }

    @Test
    public void signAlreadyMadeTodayElsewhereIsRefused() throws Exception {
        int uid = newUser();
        SignDialog dialog = openHomeSignDialog();
        // Signs for the user directly over HTTP with its id and token, outside the app, so the
        // app's own tap comes second.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/v1/daily_sign/receive")
                .header("X-USER-ID", String.valueOf(uid)).header("X-USER-TOKEN", "token-" + uid)
                .post(RequestBody.create(null, new byte[0])).build()).execute().close();

        dialog.findViewById(R.id.btn_sign).performClick();
        waitFor("the refusal", () -> shown(AddCoinsFailDialog.class) != null);
        assertTrue(texts(shown(AddCoinsFailDialog.class).getWindow().getDecorView()).contains("今天已经签到过了"));
        // Still 105: only the direct sign was credited.
        assertEquals(105, server.balance(uid));
        // The refused sign must not record a sign day on the device.
        assertFalse(SettingsManager.getInstance().getLastSignDay() > 0);
    }
}
