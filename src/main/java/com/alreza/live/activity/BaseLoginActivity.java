/*
 * Shared login logic for the login screens: phone login with an SMS code, and WeChat login that
 * first tries the stored access token and falls back to a fresh WeChat authorization.
 * Authorization results arrive as TextFlagState events whose text is exchanged for a login through
 * AccountManager, and a BoolValue event with enabled true closes the screen. Every successful path
 * ends in goToMain, which opens MainActivity and finishes this screen. A ProgressDialog is shown
 * only around phone login and dismissed on any outcome or on destroy.
 */
package com.alreza.live.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.event.BoolValue;
import com.alreza.live.event.TextFlagState;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.manager.FloatingMessageManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WechatManager;
import com.alreza.live.mirror.R;

import org.greenrobot.eventbus.Subscribe;

public class BaseLoginActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        // Returns 0 here; concrete login screens override it with their own layout.
        return 0;
    }

    /**
     * Checks run in the order network, phone, code, and only the first failure is reported as a
     * toast. The SMS code is passed as the password argument of loginWithPassword.
     */
    protected void loginWithPhone(String phone, String smsCode) {
        if(!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.showToast(getBaseContext(), R.string.toast_network_unavailable);
            return;
        }
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getBaseContext(), R.string.toast_login_phone_empty);
            return;
        }
        if(TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast(getBaseContext(), R.string.toast_login_sms_code_empty);
            return;
        }
        showLoading();
        AccountManager.getInstance().loginWithPassword(phone, smsCode, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                hideLoading();
                goToMain();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();

                // Only a CommonHttpException shows a message, taken from the msg of its error body
                // parsed as a BaseResponse; other errors, an unparsable body or an empty msg just
                // close the dialog.
                if(e instanceof CommonHttpException) {
                    String errorBody = ((CommonHttpException) e).getErrorBody();
                    BaseResponse response = BaseResponse.fromJson(errorBody, Void.class);
                    if(response != null && !TextUtils.isEmpty(response.getMsg())) {
                        ToastUtils.showToast(BaseLoginActivity.this, response.getMsg());
                    }
                }
            }
        });
    }

    protected void loginWithWechat() {
        if(!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.showToast(getBaseContext(), R.string.toast_network_unavailable);
            return;
        }

        // Whether stored user info exists decides the path; handleAuthFailure clears it when
        // online, so after such a failure the next attempt goes straight to a new authorization.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if(userInfo != null) {
            // log in with the stored access token
            loginWithAccessToken(userInfo.getAccessToken());
        } else {
            // request wechat authorize because we don't have any user info
            requestWechatAuth();
        }
    }

    private void requestWechatAuth() {
        Logger.log("Login with wechat client...");
        // The not-installed toast is only a warning: sendWechatLogin is called either way.
        if(!WechatManager.getInstance().isWechatInstalled()) {
            // warn that wechat is not installed
            ToastUtils.showToast(getBaseContext(), R.string.toast_login_wechat_not_install);
        }
        WechatManager.getInstance().sendWechatLogin();
    }

    private void loginWithAccessToken(String accessToken) {
        Logger.log("Login with wechat access token...");
        AccountManager.getInstance().loginWithToken(accessToken, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                goToMain();
            }

            @Override
            public void onError(Throwable e) {
                // A failed token login clears stored data without a toast (showError false) when
                // online, then asks WeChat for a new authorization instead of surfacing an error.
                handleAuthFailure(false);
                requestWechatAuth();
            }
        });
    }

    private void goToMain() {
        Intent intent = MainActivity.newIntent(getBaseContext());
        startActivity(intent);
        finish();
    }

    @Subscribe
    public void onEventMainThread(TextFlagState event) {
        // wechat auth success
        if(event.getFlag()) {
            Logger.log("Wechat authorize success");
            Logger.log("Login with wechat code...");

            // log in with wechat code
            AccountManager.getInstance().loginWithCode(event.getText(), new DataCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The screen may already be finishing when this callback runs, for example
                    // after a BoolValue event, so MainActivity is started only if it is not.
                    if(!isFinishing()) {
                        goToMain();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleAuthFailure(true);
                }
            });
        }
        // wechat auth fail
        else {
            Logger.log("Wechat authorize fail");
            handleAuthFailure(true);
        }
    }

    @Subscribe
    public void onEventMainThread(BoolValue event) {
        if(event.getEnabled()) {
            if(!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * Online, the failure is treated as bad credentials: stored user info and pending floating
     * messages are cleared. Offline, stored info is kept so a later retry can still use the token.
     * showError only decides whether a toast appears.
     */
    private void handleAuthFailure(boolean showError) {
        if(NetworkUtils.isNetworkAvailable(getBaseContext())) {

            if(showError) {
                ToastUtils.showToast(getBaseContext(), R.string.toast_login_auth_fail);
            }
            UserInfoManager.getInstance().clearUserInfo();
            FloatingMessageManager.getInstance().clearPending();

        } else {

            if(showError) {
                ToastUtils.showToast(getBaseContext(), R.string.toast_login_network_error);
            }

        }
    }

    private void showLoading() {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs; any exception while showing is swallowed.
        if(progressDialog == null || !progressDialog.isShowing()) {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(ResourceUtils.getString(R.string.label_login_phone_loading));
                progressDialog.show();
            } catch (Exception ignore) {}
        }
    }

    private void hideLoading() {
        if(progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog still showing, because a login callback has not yet
        // returned, from staying attached to the destroyed activity.
        hideLoading();
    }
}
