/*
 * Runs the launch screen. After the permission check it waits, fetches a launch recommendation
 * image and checks for an app update, then settles the user's session before moving on. The steps
 * are chained through delayed SplashHandler messages and server callbacks: an update dialog can
 * hold the chain, a cached user is refreshed or logged in again with a stored token, and a missing
 * user goes to WechatLoginActivity. Once the session is confirmed it binds WebSocketService, hands
 * it to WebSocketEventManager and starts a countdown that ends in MainActivity. onDestroy clears
 * pending messages and the binding so no step fires after the screen is gone.
 */
package com.alreza.live.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alreza.live.AppConstants;
import com.alreza.live.CommandDispatcher;
import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.RecommendInfo;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.AppUtils;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.websocket.WebSocketService;
import com.alreza.live.widget.ConfirmDialog;
import com.alreza.live.widget.CountDownTimerCircleView;

import java.lang.ref.WeakReference;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Length of the countdown shown once the session is ready, in milliseconds. It seeds
     * countDownTime, which is both the delay of MSG_ENTER_MAIN and the time given to the circle
     * view.
     */
    private static final int SPLASH_DELAY_MS = 3000;

    /**
     * Message codes handled by SplashHandler: enter the main screen, start the recommendation and
     * update requests, and report app activity once.
     */
    private static final int MSG_ENTER_MAIN = 1;
    private static final int MSG_LOAD_DATA = 2;
    private static final int MSG_TRACK_ACTIVE = 3;

    private ImageView topImage;
    private ImageView bottomImage;
    private CountDownTimerCircleView countDownView;

    /**
     * Set only after the service connects. serviceBound records whether the service is currently
     * connected, and bindRequested whether onDestroy still has to call unbindService.
     */
    private WebSocketEventManager socketManager;
    private ServiceConnection serviceConnection;

    private int countDownTime = SPLASH_DELAY_MS;

    /**
     * Filled by loadRecommend on a successful response. It stays null if the request fails or has
     * not returned, and then taps on the top image do nothing.
     */
    private RecommendInfo recommendInfo;

    private boolean serviceBound = false;

    private boolean bindRequested = false;

    /**
     * Created with the activity and holds it weakly, so delayed messages do not keep a destroyed
     * activity alive.
     */
    private SplashHandler handler = new SplashHandler(this);

    public SplashActivity() {
        // The connection is built once in the constructor so the same instance is passed to
        // bindService and later to unbindService.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast expects the binder to be the LocalBinder of a WebSocketService running
                // in this process.
                WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
                WebSocketService webSocketService = binder.getService();
                socketManager = WebSocketEventManager.getInstance();
                socketManager.setWebSocketService(webSocketService);
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared here; socketManager keeps its reference to the service.
                serviceBound = false;
            }
        };
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets callers start the splash screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else starts here. The launch sequence begins only when onPermissionsResult
        // reports back.
        checkPermissions(AppConstants.REQUIRED_PERMISSIONS);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    private void initViews() {
        topImage = findView(R.id.splash_top);
        bottomImage = findView(R.id.splash_bottom);
        countDownView = findView(R.id.circle_timer);
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap enters the main screen after 300 ms instead of waiting out the countdown.
                // The message queued by startCountDown is still pending, but SplashHandler drops
                // it once goToMain has finished the activity.
                handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, 300);
            }
        });
        ImageLoader.loadResource(this, topImage, R.drawable.splash_ad);
        ImageLoader.loadResource(this, bottomImage, R.drawable.splash_footer);
    }

    @Override
    public void onPermissionsResult(boolean allGranted, String[] grantedPermissions, String[] disAllowedPermissions) {
        super.onPermissionsResult(allGranted, grantedPermissions, disAllowedPermissions);
        // Called whatever the permission outcome, so a denied permission does not stall the splash
        // screen.
        scheduleNextStep();
    }

    private void startCountDown() {
        // Enters the main screen after countDownTime (3000 ms) unless the user taps earlier.
        handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, countDownTime);

        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner reacts only when the recommendation carries a non-empty command.
                // MainActivity is started and the splash finished first, then the command is
                // dispatched.
                if (recommendInfo != null && recommendInfo.placeholder != null && !TextUtils.isEmpty(recommendInfo.placeholder.command)) {
                    goToMain();
                    CommandDispatcher.dispatch(recommendInfo.placeholder.command);
                }
            }
        });

        countDownView.setVisibility(View.VISIBLE);
        countDownView.setCountTime(countDownTime);
        countDownView.start();
    }

    private void scheduleNextStep() {
        // Data loading waits 500 ms and activity tracking waits 1000 ms. Tracking is skipped
        // entirely once SettingsManager records an earlier successful report.
        handler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 500);
        if (!SettingsManager.getInstance().isTrackAppActive()) {
            handler.sendEmptyMessageDelayed(MSG_TRACK_ACTIVE, 1000);
        }
    }

    private void loadRecommend() {
        // Fetches the launch recommendation. The chain is given Schedulers.io() and the
        // main-thread scheduler, and its callback touches topImage and recommendInfo.
        ApiProvider.getService(VipLotteryApi.class)
                .getLaunchRecommend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so each item is cast to the response type
                        // expected from getLaunchRecommend.
                        handleResponse((BaseResponse<RecommendInfo>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResponse(BaseResponse<RecommendInfo> data) {
                        // On success recommendInfo is stored for the tap handler. The bundled
                        // splash_ad in topImage is replaced only when the placeholder has a
                        // non-empty image.
                        if (data.isSuccess()) {
                            recommendInfo = data.getData();
                            if (recommendInfo.placeholder != null && !TextUtils.isEmpty(recommendInfo.placeholder.image)) {
                                ImageLoader.loadWithPlaceholder(getBaseContext(), topImage, recommendInfo.placeholder.image, 0);
                            }
                        }
                    }
                });
    }

    private void checkAppUpdate() {
        // Every outcome except an available update continues with initSession, so a failed update
        // check never blocks start-up.
        ApiManager.getInstance().checkUpdate(new DataCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                if (isUpdateAvailable(updateInfo)) {
                    showUpdateDialog(updateInfo);
                } else {
                    initSession();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                initSession();
            }
        });

    }

    private boolean isUpdateAvailable(UpdateInfo updateInfo) {
        // An update is offered only when the server's version code is strictly greater than the
        // installed one. For example, server 12 against installed 11 shows the dialog, while 11
        // against 11 or a null UpdateInfo goes on to initSession.
        return updateInfo != null && updateInfo.getVersionCode() > AppUtils.getVersionCode(getBaseContext());
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {
        // Skipped when the activity is already finishing. Any exception while building or showing
        // the dialog is swallowed by the catch below.
        if (updateInfo != null && !isFinishing()) {
            try {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setContentGravity(3);
                confirmDialog.setTitle(updateInfo.getTitle());
                confirmDialog.setMessage(updateInfo.getContent());
                confirmDialog.setImage("", R.drawable.pop_upgrade);
                // Back presses and outside taps cannot dismiss the dialog, so the user can only
                // leave it through its buttons.
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the download link, then shows a follow-up dialog whose wording and
                        // action depend on whether the update is forced.
                        AppUtils.openUrl(DollLiveApplication.getInstance(), updateInfo.getDownloadUrl());
                        showUpgradeConfirm(updateInfo);
                    }
                });
                // A forced update gets no cancel button. A normal one can be cancelled, which
                // continues with initSession.
                if (!updateInfo.isForce()) {
                    confirmDialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            initSession();
                        }
                    });
                }
                confirmDialog.show();
            } catch (Exception e) {
                // ignore error
            }
        }
    }

    private void showUpgradeConfirm(final UpdateInfo updateInfo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        final String content;
        final String buttonText;
        // Forced and normal updates differ only in the text and in what the button does: forced
        // closes the splash screen, normal continues the session check.
        if (updateInfo.isForce()) {
            content = getString(R.string.dialog_content_upgrade_force);
            buttonText = getString(R.string.dialog_btn_upgrade_force);
        }else {
            content = getString(R.string.dialog_content_upgrade_normal);
            buttonText = getString(R.string.dialog_btn_upgrade_normal);
        }
        confirmDialog.setMessage(content);
        confirmDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (updateInfo.isForce()) {
                    finish();
                }else {
                    initSession();
                }
            }
        });
        confirmDialog.show();
    }

    private void initSession() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no cached user there is no session to restore, so the user goes straight to login.
        if (userInfo == null) {
            goToWechatLogin();
        }else {
            ApiManager.getInstance().refreshUserInfo(new DataCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // The socket service is bound (and created if needed) and the countdown
                    // started only after the profile refresh succeeds.
                    if (isFinishing()) {
                        return;
                    }
                    bindRequested = bindService(WebSocketService.createIntent(getBaseContext()), serviceConnection, Context.BIND_AUTO_CREATE);
                    startCountDown();
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed refresh falls back to a new login with the cached access token.
                    if (isFinishing()) {
                        return;
                    }
                    loginWithCachedToken();
                }
            });
        }
    }

    private void loginWithCachedToken() {
        // The cached user is read again because this runs later, in a callback. A null user still
        // leads to the login screen.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            goToWechatLogin();
        }else {
            loginWithToken(userInfo.getAccessToken());
        }
    }

    private void loginWithToken(String token) {
        Logger.debug("Login with wechat access token...");
        // Success here goes straight to the main screen. It skips the socket binding and countdown
        // used on the refresh path.
        AccountManager.getInstance().loginWithToken(token, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                goToMain();
            }

            @Override
            public void onFailure(Throwable error) {
                goToWechatLogin();
            }
        });
    }

    private void goToMain() {
        startActivity(MainActivity.newIntent(getBaseContext()));
        // Both navigation helpers finish the splash so it does not stay in the back stack.
        // Finishing also makes SplashHandler ignore any messages still queued.
        finish();
    }

    private void goToWechatLogin() {
        startActivity(WechatLoginActivity.newIntent(getBaseContext()));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are removed so no navigation or request fires after
        // destruction.
        handler.removeMessages(MSG_ENTER_MAIN);
        handler.removeMessages(MSG_LOAD_DATA);
        handler.removeMessages(MSG_TRACK_ACTIVE);
        // Unbinds whenever bindService succeeded. The flags are cleared first so the unbind
        // happens just once.
        if (bindRequested) {
            bindRequested = false;
            serviceBound = false;
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    private static class SplashHandler extends Handler {
        /**
         * get() returns null once the activity has been collected, and handleMessage checks for
         * that.
         */
        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity splashActivity) {
            activityRef = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity splashActivity = activityRef.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (splashActivity != null && !splashActivity.isFinishing()) {
                switch (msg.what) {
                    case MSG_ENTER_MAIN:
                        splashActivity.goToMain();
                        break;
                    case MSG_LOAD_DATA:
                        // The recommendation request and the update check run side by side. Only
                        // the update check drives the rest of the sequence.
                        splashActivity.loadRecommend();
                        splashActivity.checkAppUpdate();
                        break;
                    case MSG_TRACK_ACTIVE:
                        // Reports app activity. The flag is saved only on success, so after a
                        // failure scheduleNextStep tries again on the next launch.
                        ApiManager.getInstance().signIn(new DataCallback<Void>() {

                            @Override
                            public void onSuccess(Void data) {
                                Logger.debug("Track app active success");
                                SettingsManager.getInstance().setTrackAppActive(true);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                Logger.debug("Track app active failure");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
