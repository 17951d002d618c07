/*
 * Handles sign-in and sign-out against the server. Each of the three login methods (code, token,
 * password) sends its own request but shares the same hooks. Before delivery they save the
 * returned user in UserInfoManager and bind a push alias built from the user id, and after
 * delivery they post BoolValue(true) on the default EventBus. logoutFromServer clears local state
 * only once the server call is delivered. logout clears it at once, posts LogoutEvent and opens
 * WechatLoginActivity.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.Intent;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.activity.WechatLoginActivity;
import com.alreza.live.base.event.LogoutEvent;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.callback.ResponseCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.event.BoolValue;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountManager {
    private static AccountManager instance = null;

    private AccountManager(){}

    /**
     * Creates the instance lazily on the first call, with no locking around the null check.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * The code is passed to getUserInfoById, and the response is handled by the same hooks as the
     * token and password logins.
     */
    public void loginWithCode(String code, final DataCallback<UserInfo> dataCallback) {
        ApiProvider.getInstance().getUserInfoById(code)
                .enqueue(new ResponseCallback<UserInfo>(dataCallback) {
                    @Override
                    public void onPreDeliver(BaseResponse<UserInfo> response) {
                        // Assumes the response carries a non-null user, since getId is called on
                        // it without a check.
                        UserInfo user = response.getData();
                        UserInfoManager.getInstance().saveUserInfo(user);
                        // The alias is the id as a decimal string, e.g. id 1024 gives "1024".
                        // removeUserAlias builds it the same way, so a later removal matches this
                        // binding.
                        PushManager.getInstance().addAlias(String.valueOf(user.getId()));
                    }

                    @Override
                    public void onPostDeliver(BaseResponse<UserInfo> response) {
                        // A delivered login posts BoolValue(true) on the default EventBus; errors are
                        // swallowed here beyond what ResponseCallback does.
                        EventBus.getDefault().post(new BoolValue(true));
                    }

                    @Override
                    public void onFailure(Throwable t) { }
                });
    }

    /**
     * Fetches the user for a stored token and applies the same save, alias and event steps as
     * loginWithCode.
     */
    public void loginWithToken(String token, final DataCallback<UserInfo> dataCallback) {
        ApiProvider.getInstance().getUserInfo(token)
                .enqueue(new ResponseCallback<UserInfo>(dataCallback) {
                    @Override
                    public void onPreDeliver(BaseResponse<UserInfo> response) {
                        UserInfo user = response.getData();
                        UserInfoManager.getInstance().saveUserInfo(user);
                        PushManager.getInstance().addAlias(String.valueOf(user.getId()));
                    }

                    @Override
                    public void onPostDeliver(BaseResponse<UserInfo> response) {
                        EventBus.getDefault().post(new BoolValue(true));
                    }

                    @Override
                    public void onFailure(Throwable t) { }
                });
    }

    /**
     * Server logout: local cleanup runs in onPostDeliver, so it happens only on a delivered
     * response and not in the empty onFailure.
     */
    public void logoutFromServer(final DataCallback<Void> dataCallback) {
        ApiProvider.getInstance().logout()
                .enqueue(new ResponseCallback<Void>(dataCallback) {
                    @Override
                    public void onPreDeliver(BaseResponse<Void> response) {
                    }

                    @Override
                    public void onPostDeliver(BaseResponse<Void> response) {
                        // The alias must be removed before clearUserInfo, because removeUserAlias
                        // reads the saved user to learn the id. In the reverse order it would find
                        // no user and skip the removal.
                        removeUserAlias();
                        UserInfoManager.getInstance().clearUserInfo();
                        FloatingMessageManager.getInstance().clearPending();
                    }

                    @Override
                    public void onFailure(Throwable t) { }
                });
    }

    /**
     * Local-only logout that does not call the server. The steps run in order: unbind the alias,
     * clear user data and pending floating messages, notify subscribers, then show the login
     * screen.
     */
    public void logout() {
        // This runs first for the same reason as in logoutFromServer: the saved user is still
        // needed to build the alias.
        removeUserAlias();
        Context context = DollLiveApplication.getContext();

        UserInfoManager.getInstance().clearUserInfo();
        FloatingMessageManager.getInstance().clearPending();

        // Posted after the clear, so subscribers that read UserInfoManager already see no user.
        EventBus.getDefault().post(new LogoutEvent());

        // start activity
        Intent intent = WechatLoginActivity.newIntent(context);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no user is saved, e.g. on a second logout in a row.
     */
    private void removeUserAlias() {
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        PushManager.getInstance().removeAlias(String.valueOf(user.getId()));
    }

    /**
     * Passes the form fields and the four object URLs straight to updateProfile. The caller's
     * callback receives the result, and no local state changes here.
     */
    public void submitAuthRequest(Map<String, String> options, String realName,
                                  String objectUrl1, String objectUrl2, String objectUrl3,
                                  String objectUrl4, ResponseCallback responseCallback) {
        ApiProvider.getInstance().updateProfile(options, realName, objectUrl1, objectUrl2, objectUrl3, objectUrl4)
                .enqueue(responseCallback);
    }

    /**
     * Password login, which applies the same save-user, add-alias and BoolValue(true) steps as the
     * other two logins.
     */
    public void loginWithPassword(String userId, String password, final DataCallback<UserInfo> dataCallback) {
        ApiProvider.getInstance().login(userId, password)
                .enqueue(new ResponseCallback<UserInfo>(dataCallback) {
                    @Override
                    public void onPreDeliver(BaseResponse<UserInfo> response) {
                        UserInfo user = response.getData();
                        UserInfoManager.getInstance().saveUserInfo(user);
                        PushManager.getInstance().addAlias(String.valueOf(user.getId()));
                    }

                    @Override
                    public void onPostDeliver(BaseResponse<UserInfo> response) {
                        EventBus.getDefault().post(new BoolValue(true));
                    }

                    @Override
                    public void onFailure(Throwable t) { }
                });
    }
}
