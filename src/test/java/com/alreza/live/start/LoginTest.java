package com.alreza.live.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.PhoneLoginActivity;
import com.alreza.live.activity.SettingActivity;
import com.alreza.live.activity.UpdateNicknameActivity;
import com.alreza.live.activity.WechatLoginActivity;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.mirror.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    /**
     * Shared setup: returns the phone login screen with the number already typed, ready for a
     * click.
     */
    private PhoneLoginActivity phoneLogin(String phone) {
        PhoneLoginActivity login = launch(PhoneLoginActivity.class,
                PhoneLoginActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        return login;
    }

    @Test
    public void phoneLoginWithSmsCodeLandsInMain() {
        // An 11-digit number, against the 7-digit one that malformedPhoneIsRefused expects to be
        // refused.
        String phone = "13912340001";
        PhoneLoginActivity login = phoneLogin(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor("sms code", () -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.code_input)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.btn_phone_login).performClick();
        nextStarted(MainActivity.class);
        assertEquals(phone, UserInfoManager.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void wechatLoginWithTheCodeWechatHandsBackLandsInMain() {
        // Starts from no saved user, so that only the WeChat flow can produce the user checked at
        // the end.
        UserInfoManager.getInstance().clearUserInfo();
        WechatLoginActivity login = launch(WechatLoginActivity.class,
                WechatLoginActivity.newIntent(RuntimeEnvironment.getApplication())).get();
        login.findViewById(R.id.btn_weixin_login).performClick();
        // WeChat answers the auth request by opening the app's wxapi entry with the code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-10003";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The same token is put on the captured intent as the wx_token_key extra before the entry
        // activity is built from it.
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records started activities without building them, so the test takes the
        // intent and launches WXEntryActivity itself.
        Intent wx = nextStarted(WXEntryActivity.class).putExtra("wx_token_key", args.token);
        launch(WXEntryActivity.class, wx);
        nextStarted(MainActivity.class);
        // The test expects the code wx-code-10003 to log in user 10003.
        assertEquals(10003, UserInfoManager.getInstance().getUserInfo().getId());
    }

    @Test
    public void malformedPhoneIsRefused() {
        String phone = "1391234";
        PhoneLoginActivity login = phoneLogin(phone);
        // performClick fires the listener even on a disabled button, so the next lines also check
        // the handler's own check: a toast and no code sent.
        assertFalse(login.findViewById(R.id.btn_get_code).isEnabled());
        login.findViewById(R.id.btn_get_code).performClick();
        assertEquals(login.getString(R.string.toast_login_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode(phone));
    }

    @Test
    public void settingsLogoutClearsTheSavedUserAndClosesTheScreens() {
        saveCopyOf(10002);
        openHome(MainActivity.TAB_ME);
        SettingActivity settings = launch(SettingActivity.class,
                SettingActivity.createIntent(RuntimeEnvironment.getApplication())).get();
        settings.findViewById(R.id.btn_logout).performClick();
        nextStarted(WechatLoginActivity.class);
        assertNull(UserInfoManager.getInstance().getUserInfo());
        assertOnlyLoginLeft();
    }

    @Test
    public void expiredTokenLogsOut() {
        UserInfo user = saveUser(10003);
        // The saved user's token is replaced with "expired" and saved again, so the nickname save
        // request at the click below carries it; the test expects that to end on the login screen
        // with no saved user.
        user.setAccessToken("expired");
        UserInfoManager.getInstance().saveUserInfo(user);
        UpdateNicknameActivity edit = launch(UpdateNicknameActivity.class,
                UpdateNicknameActivity.newIntent(RuntimeEnvironment.getApplication(), "x")).get();
        ((EditText) edit.findViewById(R.id.update_nickname_ev)).setText("新名字");
        edit.findViewById(R.id.btn_nav_right).performClick();
        nextStarted(WechatLoginActivity.class);
        assertNull(UserInfoManager.getInstance().getUserInfo());
    }
}
