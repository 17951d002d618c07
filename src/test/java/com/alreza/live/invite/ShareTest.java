/*
 * Checks that a share finished in WeChat is reported to the test server and counted once. The user
 * is a fresh copy of 10001 with its share count removed, and a WeChat package is registered with
 * Robolectric's package manager so the share board can offer it. The share screen is ready once
 * its campaign shows the inviter code, which equals the uid. Choosing the first board item starts
 * an activity for result addressed to that package. Feeding RESULT_OK back must bring a success
 * toast and shares = 1 on the server's user record.
 */
package com.alreza.live.invite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.ShareActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestSupport {

    @Test
    public void shareCompletedInWeChatIsCounted() {
        int uid = saveCopyOf(10001);
        // Removing shares first means the later has("shares") wait can only pass once the app has
        // reported this share.
        synchronized (server) {
            server.user(uid).remove("shares");
        }
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // The share screen is launched directly from its own createIntent rather than reached
        // through another screen.
        ShareActivity screen = launch(ShareActivity.class,
                ShareActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        TextView code = (TextView) screen.findViewById(R.id.inviter_code);
        waitFor("the campaign", () -> code.getText().toString().equals(String.valueOf(uid)));

        screen.findViewById(R.id.btn_share).performClick();
        waitFor("the share board", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);   // WEIXIN
        // Robolectric only records the started intent, so the test checks its target package and
        // answers it itself.
        Intent shareScreen = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", shareScreen.getPackage());
        // The share result is delivered by hand because no WeChat app runs; RESULT_OK is the
        // answer that should be counted.
        shadowOf(screen).receiveResult(shareScreen, Activity.RESULT_OK, null);

        assertEquals(screen.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());
        waitFor("the share counted", () -> server.user(uid).has("shares"));
        assertEquals(1, server.user(uid).get("shares").getAsInt());
    }
}
