/*
 * Runs the accept-invitation screen for a fresh user with no inviter. A valid code must record the
 * inviter on the server, credit the inviter 20 coins and show the inviter's nickname. A blank code
 * must be refused with a toast and no request.
 */
package com.alreza.live.invite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.AcceptInvitationActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class InvitationTest extends AppTestSupport {

    /** A new user (a copy of 10001) who has accepted no invitation, on the invitation screen. */
    private static AcceptInvitationActivity openAsNewUser() {
        // A copy of 10001, so 10002 can invite it and other tests keep their own state.
        int uid = saveCopyOf(10001);
        synchronized (server) {
            // Without inviter_id the user has not accepted an invitation.
            server.user(uid).remove("inviter_id");
        }
        AcceptInvitationActivity screen = launch(AcceptInvitationActivity.class,
                AcceptInvitationActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        // The result panel being hidden means the code form is showing.
        waitFor("the code form", () -> screen.findViewById(R.id.layout_invitation_result).getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void invitationCodeIsAccepted() {
        AcceptInvitationActivity screen = openAsNewUser();
        int uid = com.alreza.live.manager.UserInfoManager.getInstance().getUserInfo().getId();
        // The inviter's balance before, for the +20 check at the end.
        int inviterCoins = server.balance(10002);
        ((EditText) screen.findViewById(R.id.invitation_code)).setText("10002");
        screen.findViewById(R.id.btn_confirm).performClick();
        String nickname = server.user(10002).get("nickname").getAsString();
        waitFor("the inviter shown", () -> screen.findViewById(R.id.layout_invitation_result).getVisibility() == View.VISIBLE
                && texts(screen.findViewById(R.id.invitation_detail)).get(0).contains(nickname));
        synchronized (server) {
            assertEquals(10002, server.user(uid).get("inviter_id").getAsInt());
        }
        assertEquals(inviterCoins + 20, server.balance(10002));
    }

    @Test
    public void blankInvitationCodeIsRefused() {
        AcceptInvitationActivity screen = openAsNewUser();
        // Request count before the click; unchanged afterwards means the blank code never reached
        // the server.
        int requests = server.requests().size();
        ((EditText) screen.findViewById(R.id.invitation_code)).setText("   ");
        screen.findViewById(R.id.btn_confirm).performClick();
        // Checked right after the click with no wait.
        assertEquals(screen.getString(R.string.toast_invitation_code_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests().size());
    }
}
