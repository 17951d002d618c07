/*
 * Walks each profile edit from its screen to the in-process server and back into the app's cached
 * user and visible views. Each test makes its own user with saveCopyOf and follows the chain of
 * started screens by launching whatever nextStarted returns, so every launch depends on the click
 * before it. Server state is read back directly to confirm each change landed. Refusals are
 * checked by the toast, the screen staying open and the absence of a new request.
 */
package com.alreza.live.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.BindPhoneActivity;
import com.alreza.live.activity.BindPhoneVerifyCodeActivity;
import com.alreza.live.activity.CropActivity;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.PersonInfoActivity;
import com.alreza.live.activity.PersonInfoAvatarActivity;
import com.alreza.live.activity.UpdateNicknameActivity;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Profile jobs: nickname, phone binding and avatar, from the user centre to the server. */
public class ProfileTest extends AppTestSupport {

    @Test
    public void nicknameChangeShowsInUserCentre() {
        int uid = saveCopyOf(10003);
        ActivityController<MainActivity> main = openHome(MainActivity.TAB_ME);
        main.get().findViewById(R.id.person_info_layout).performClick();
        PersonInfoActivity info = launch(PersonInfoActivity.class, nextStarted(PersonInfoActivity.class)).get();
        info.findViewById(R.id.person_info_nikename).performClick();
        UpdateNicknameActivity update = launch(UpdateNicknameActivity.class,
                nextStarted(UpdateNicknameActivity.class)).get();
        ((EditText) update.findViewById(R.id.update_nickname_ev)).setText("抓抓达人");
        update.findViewById(R.id.btn_nav_right).performClick();
        // The nickname screen finishing is the signal that the update round trip ended; the server
        // and the profile screen under it are checked only after that.
        waitFor("the nickname saved", update::isFinishing);

        assertEquals("抓抓达人", server.user(uid).get("nickname").getAsString());
        assertTrue(texts(info.getWindow().getDecorView()).contains("抓抓达人"));
        // The home screen is checked only after a pause and resume, the path by which it comes
        // back to the front once the profile screens close.
        main.pause().resume();
        assertTrue(texts(main.get().getWindow().getDecorView()).contains("抓抓达人"));
    }

    @Test
    public void emptyNicknameIsRefusedWithoutARequest() {
        saveCopyOf(10003);
        // Launched straight from newIntent with an old nickname, skipping the profile screen,
        // since only the refusal is under test.
        UpdateNicknameActivity update = launch(UpdateNicknameActivity.class,
                UpdateNicknameActivity.newIntent(RuntimeEnvironment.getApplication(), "阿强")).get();
        ((EditText) update.findViewById(R.id.update_nickname_ev)).setText("   ");
        // Requests recorded before the click are cut off, so the check sees only what the click
        // itself sent.
        int before = server.requests().size();
        update.findViewById(R.id.btn_nav_right).performClick();
        // Idling the main looper runs anything the click posted, so a queued request or toast
        // would be seen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(update.getString(R.string.update_nickname_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
        assertFalse(server.requests().subList(before, server.requests().size()).contains("POST /api/v1/account/update"));
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() {
        int uid = saveCopyOf(10003);   // no phone
        // The phone is built from the uid so each user gets its own number, for example uid 10005
        // gives 13900010005.
        String phone = String.format("139%08d", uid);
        ActivityController<MainActivity> main = openHome(MainActivity.TAB_ME);
        main.get().findViewById(R.id.tips_bind_phone).performClick();
        BindPhoneActivity bind = launch(BindPhoneActivity.class, nextStarted(BindPhoneActivity.class)).get();
        ((EditText) bind.findViewById(R.id.bind_phone_et)).setText(phone);
        bind.findViewById(R.id.bind_phone_btn).performClick();
        Intent verifyIntent = nextStarted(BindPhoneVerifyCodeActivity.class);
        ActivityController<BindPhoneVerifyCodeActivity> verify = launch(
                BindPhoneVerifyCodeActivity.class, verifyIntent).windowFocusChanged(true);
        ViewGroup boxes = verify.get().findViewById(R.id.bind_phone_vc_code);
        // The code the server sent to this phone is typed one character per box; nothing is
        // clicked after, so the screen must submit once every box holds a digit.
        String code = server.lastSmsCode(phone);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        waitFor("the phone bound", verify.get()::isFinishing);
        assertEquals(phone, UserInfoManager.getInstance().getUserInfo().getPhone());

        assertEquals(phone, server.user(uid).get("phone").getAsString());
        // The bind screen is handed the verify screen's RESULT_OK by hand, as the framework would
        // deliver it, and must finish on it.
        shadowOf(bind).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());
        main.pause().resume();
        // Once the phone is bound, the home screen must hide the bind tip after coming back to the
        // front.
        waitFor("the bind-phone tip hidden", () -> main.get().findViewById(R.id.tips_bind_phone).getVisibility() == View.GONE);
    }

    @Test
    public void codeBoxesTakeOneDigitAKeyPress() {
        saveCopyOf(10003);
        ActivityController<BindPhoneVerifyCodeActivity> verify = launch(BindPhoneVerifyCodeActivity.class,
                BindPhoneVerifyCodeActivity.newIntent(RuntimeEnvironment.getApplication(), "13900000000"))
                .windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        ViewGroup boxes = verify.get().findViewById(R.id.bind_phone_vc_code);
        // Six boxes, one per code digit.
        assertEquals(6, boxes.getChildCount());
        View first = boxes.getChildAt(0);
        // A down and up of one key puts exactly one digit in the box that received it and leaves
        // the next box empty.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        assertEquals("1", ((EditText) first).getText().toString());
        assertEquals("", ((EditText) boxes.getChildAt(1)).getText().toString());
        // back is left to the screen
        assertFalse(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        int uid = saveCopyOf(10003);
        // A 40 by 30 PNG is written into the app's cache directory so the picked Uri points at a
        // real, decodable file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonInfoActivity info = launch(PersonInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)).get();
        info.findViewById(R.id.person_info_icon).performClick();
        PersonInfoAvatarActivity avatar = launch(PersonInfoAvatarActivity.class,
                nextStarted(PersonInfoAvatarActivity.class)).get();
        // The choose button of the picker dialog starts a gallery pick for a result, read back on
        // the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose).performClick();
        // the gallery answers the pick with the photo
        Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = nextStarted(CropActivity.class);
        CropActivity crop = launch(CropActivity.class, cropIntent).get();
        // The crop screen's OK button is reached by position: the second child of the second child
        // of the content root's first view, so a layout change there breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) page.getChildAt(1)).getChildAt(1).performClick(); // OK
        // The crop result is forwarded by hand to the avatar screen, which must then upload the
        // picture and finish.
        shadowOf(avatar).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor("the avatar saved", avatar::isFinishing);

        // The saved avatar URL must end in the key of a stored upload, and the cached user must
        // hold the same URL.
        String url = server.user(uid).get("avatar").getAsString();
        assertTrue(server.uploads().containsKey(url.substring(url.lastIndexOf('/') + 1)));
        assertEquals(url, UserInfoManager.getInstance().getUserInfo().getAvatar());
    }
}
