/*
 * Runs the live claw-machine room: it loads room data through ApiManager, shows the live video,
 * prices, players and bullet-comment chat, and drives a round of play through the shared
 * WebSocketEventManager. Control flows from the control panel callbacks (ready, unsubscribe,
 * direction and catch touches) to socket requests, and back through the listener fields registered
 * in onCreate, many of which end in refreshPanelState. The per-room RoomState held by that manager
 * is the state everything reads and writes: IDLE, SUBSCRIBED, YOUR_TURN, GAMING and WAITING_RESULT
 * decide which panel shows, whether touches send moves and whether back works. A round is timed by
 * startPlayCountdown plus a 15 s catch timeout, and both are cancelled when a result arrives;
 * onDestroy undoes the registrations, receivers and service binding made in onCreate.
 */
package com.alreza.live.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.AppConstants;
import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.listener.websocket.BalanceListener;
import com.alreza.live.data.listener.websocket.CatchListener;
import com.alreza.live.data.listener.websocket.ChatListener;
import com.alreza.live.data.listener.websocket.CouponListener;
import com.alreza.live.data.listener.websocket.GameEndListener;
import com.alreza.live.data.listener.websocket.GameErrorListener;
import com.alreza.live.data.listener.websocket.GameReadyListener;
import com.alreza.live.data.listener.websocket.GameResultListener;
import com.alreza.live.data.listener.websocket.GameStartListener;
import com.alreza.live.data.listener.websocket.LiveStateListener;
import com.alreza.live.data.listener.websocket.MessageListener;
import com.alreza.live.data.listener.websocket.PlayAgainListener;
import com.alreza.live.data.listener.websocket.PlayerListener;
import com.alreza.live.data.listener.websocket.QueueListener;
import com.alreza.live.data.listener.websocket.RechargeListener;
import com.alreza.live.data.listener.websocket.RoomListener;
import com.alreza.live.data.listener.websocket.VoucherListener;
import com.alreza.live.data.listener.websocket.WatchingListener;
import com.alreza.live.data.listener.UserEventListener;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.GameAction;
import com.alreza.live.data.bean.Player;
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.UserStatus;
import com.alreza.live.data.bean.WatchingAccount;
import com.alreza.live.data.bean.websocket.message.WsReceiveMsg;
import com.alreza.live.data.bean.websocket.message.game.WsGameResultMsg;
import com.alreza.live.event.Marker;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.ConnectionMonitor;
import com.alreza.live.manager.CountDownManager;
import com.alreza.live.manager.EventTracker;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.manager.SoundManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.GameControlLayout;
import com.alreza.live.ui.MessageBoxLayout;
import com.alreza.live.ui.PlayingUserLayout;
import com.alreza.live.ui.ProgressView;
import com.alreza.live.ui.RoomDetailLayout;
import com.alreza.live.ui.DiscountCountDownTextView;
import com.alreza.live.ui.WatchingUserLayout;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;
import com.alreza.live.ui.dialog.CatchCreditDialog;
import com.alreza.live.ui.dialog.CatchResultDialog;
import com.alreza.live.ui.dialog.HongBaoRainDialog;
import com.alreza.live.ui.dialog.VipLimitDialog;
import com.alreza.live.util.AppUtils;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.websocket.WebSocketService;
import com.alreza.live.widget.ChatPopupWindow;
import com.alreza.live.widget.ConfirmDialog;
import com.alreza.live.widget.danmaku.DanmuController;
import com.alreza.live.widget.danmaku.DanmuMessage;
import com.tencent.ilive.ILiveController;
import com.tencent.ilive.ILiveVideoView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;

/**
 * 抓娃娃直播房间页面
 */
public class DollLiveRoomActivity extends BaseActivity implements View.OnClickListener, GameControlLayout.PanelActionListener {

    // 音量变化广播及其附加字段
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Extra keys read from the volume-change broadcast in volumeReceiver; only the stream type and
     * new value are read, and both default to 0 when absent.
     */
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    /**
     * Small integer codes reused in several roles: as headset plug states in headsetReceiver (0
     * unplugged, 1 plugged), as sound ids passed to volumeController, and as the phases compared
     * in showResultByPhase.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;
    /**
     * Request codes for startActivityForResult; onActivityResult refreshes only the balance after
     * REQUEST_RECHARGE but reloads the whole room, including a new socket login, after
     * REQUEST_VIP_RECHARGE.
     */
    private static final int REQUEST_RECHARGE = 1000;
    private static final int REQUEST_VIP_RECHARGE = 1001;

    private UserInfo userInfo;
    private WebSocketEventManager gameManager;
    private ILiveVideoView videoView;
    /**
     * Intent extra keys; a RoomInfo extra takes precedence over a bare room id in
     * initRoomFromIntent.
     */
    private static final String EXTRA_ROOM_INFO = "room_info";
    private static final String EXTRA_ROOM_ID = "room_id";
    /**
     * Room id used in every socket request and RoomState lookup; it stays 0 when neither extra is
     * present.
     */
    private int roomId;
    /**
     * Latest room data from the server, replaced by each successful loadRoomInfo; it can be null
     * until the first response arrives when the screen was opened by id.
     */
    private RoomInfo roomInfo;
    private NestedScrollView scrollView;
    private ViewGroup gameLayout;
    private FrameLayout videoDisplayLayout;
    private FrameLayout videoLoadingLayout;
    private RelativeLayout videoLayout;
    private ProgressView progressView;
    private KeyboardHider keyboardHelper;
    private RoomDetailLayout roomDetailLayout;
    /**
     * Milliseconds of play elapsed in the current round, updated on every countdown tick;
     * onCatchTouch ignores the catch button until it reaches 5000.
     */
    private long elapsedMillis;
    private ChatPopupWindow chatPopup;
    private TextView dollTextView;
    private TextView dollNameView;

    private TextView networkSpeedView;
    private DiscountCountDownTextView discountingTimeView;
    /**
     * Round timer created by startPlayCountdown; it is null whenever no round countdown is
     * running.
     */
    private CountDownTimer countDownTimer;
    /**
     * True between onPause and onResume; messageListener drops incoming chat while it is set, so
     * no bullet comments pile up off-screen.
     */
    private boolean paused;
    private AtomicBoolean isStopped = new AtomicBoolean(false);
    /**
     * Sound player; the STATE_* ints are passed to it as sound ids: 1 loops as background after
     * the live login, 2 plays on each direction press, 3 plays when the claw goes down.
     */
    private SoundManager volumeController;
    private CountDownManager countDownManager;
    /**
     * Camera show modes forwarded to the live controller by setShowMode; the camera switch button
     * toggles between these two.
     */
    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE = MODE_ZERO + 1;
    private static final int MAX_PROGRESS = 100;
    /**
     * Delay before catchTimeoutTask resets a round that has not received a result.
     */
    private static final int CATCH_TIMEOUT_MS = 15000;
    private static final long MILLIS_PER_SECOND = 1000;

    /**
     * Builds a launch intent carrying only the room id; initRoomFromIntent then loads everything
     * else from the server. FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity
     * Context.
     */
    public static Intent newIntentByRoomId(Context context, int roomId) {
        Intent intent = new Intent(context, DollLiveRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds a launch intent carrying the whole RoomInfo; its id drives the first load and the
     * object is replaced once loadRoomInfo returns.
     */
    public static Intent newIntentByRoomInfo(Context context, RoomInfo roomInfo) {
        Intent intent = new Intent(context, DollLiveRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_INFO, roomInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Order matters here: initViews must run before initDanmaku and initRoomFromIntent, because
     * those touch the views it looks up, and the socket listeners are registered before the
     * WebSocket service is bound. Room data is requested twice: once at once by initRoomFromIntent
     * with reload true, and again after the first layout pass with AUTO_JOIN_ROOM. The chat popup
     * is shown in that posted runnable because showing a popup needs the window to be attached.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.info("onCreate");
        super.onCreate(savedInstanceState);

        // 防止手机锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化当前登录用户信息
        userInfo = UserInfoManager.getInstance().getUserInfo();

        // 初始化游戏管理器
        gameManager = WebSocketEventManager.getInstance();

        // 音效控制器
        volumeController = new SoundManager(this);

        // 监听耳机状态
        registerHeadsetReceiver();
        // 监听音量和响铃模式
        registerVolumeReceiver();

        // 初始化导航
        initNavButtons();

        // 初始化控件
        initViews();

        // 初始化弹幕控制器层
        initDanmaku();

        // 初始化房间数据
        initRoomFromIntent();

        // 注册游戏事件监听
        registerGameListeners();

        // 绑定WebSocket服务
        bindService(WebSocketService.createIntent(getBaseContext()), serviceConnection, Context.BIND_AUTO_CREATE);

        // 初始数据
        findView(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the content view so it runs after the first layout pass;
                // AUTO_JOIN_ROOM decides whether applyRoomInfo also sends a socket login for the
                // room.
                refreshRoom(AppConstants.AUTO_JOIN_ROOM);

                // 显示聊天窗口
                showChatPopup();
            }
        });

        // 初始化倒计时监听
        initCountDownListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doll_live_room;
    }

    /**
     * Reuses this screen for another room. setIntent must come before initRoomFromIntent, because
     * that method reads getIntent() and would otherwise reload the previous room. The scroll reset
     * is posted so it runs after pending layout.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("onNewIntent");
        super.onNewIntent(intent);
        // 滚动到顶部
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        setIntent(intent);
        initRoomFromIntent();
    }

    /**
     * Resolves roomId from the current intent and reloads with reload true, so applyRoomInfo also
     * sends a socket login. Example: an intent with only room_id 42 leaves roomInfo null and sets
     * roomId 42; an intent with neither extra sets roomId 0.
     */
    private void initRoomFromIntent() {
        roomInfo = (RoomInfo) getIntent().getSerializableExtra(EXTRA_ROOM_INFO);
        if (roomInfo == null) {
            roomId = getIntent().getIntExtra(EXTRA_ROOM_ID, 0);
        } else {
            roomId = roomInfo.getId();
        }
        Logger.debug("进入房间ID: %d", roomId);
        refreshRoom(true);
    }

    /**
     * Maps cycleIndex onto 0..3; for example cycleIndex 6 gives 2.
     */
    private int getCyclePhase() {
        return cycleIndex % 4;
    }

    /**
     * Picks a result dialog from the phase: 1 shows a failed result, 2 a successful one, 3 the
     * credit dialog, and phase 0 shows nothing. All three pass show mode 10.
     */
    private void showResultByPhase(WsGameResultMsg.Data data) {
        int phase = getCyclePhase();
        if (phase == STATE_ONE) {
            showGameResultDialog(false, data, 10);
        } else if (phase == STATE_TWO) {
            showGameResultDialog(true, data, 10);
        } else if (phase == STATE_THREE) {
            showCatchResultDialog(data, 10);
        }
    }

    /**
     * Sets up the title-bar close and feedback buttons; both route to onClick, and
     * refreshPanelState hides them while a round is running.
     */
    private void initNavButtons() {
        navLeftButton = (TextView) findView(R.id.btn_nav_left);
        navLeftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_close, 0, 0, 0);
        navLeftButton.setVisibility(View.VISIBLE);
        navLeftButton.setOnClickListener(this);

        findView(R.id.watching_users);

        navRightButton = (TextView) findView(R.id.btn_nav_right);
        navRightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_feedback, 0, 0, 0);
        navRightButton.setVisibility(View.VISIBLE);
        navRightButton.setOnClickListener(this);
    }

    /**
     * Looks up every view the screen uses, wires the control panel and message box, and attaches
     * the video view. The discount countdown starts hidden until applyRoomInfo finds an active
     * campaign.
     */
    private void initViews() {
        scrollView = (NestedScrollView) findView(R.id.root);
        cameraSwitchButton = findView(R.id.btn_camera_switch);
        gameControlLayout = (GameControlLayout) findView(R.id.game_control_layout);
        messageBoxLayout = (MessageBoxLayout) findView(R.id.msg_box_panel);
        playingUserLayout = (PlayingUserLayout) findView(R.id.playing_user_view);
        watchingUserLayout = (WatchingUserLayout) findView(R.id.watching_users);
        countDownView = (TextView) findView(R.id.play_count_down);
        videoLayout = (RelativeLayout) findView(R.id.video_layout);
        videoDisplayLayout = (FrameLayout) findView(R.id.video_display);
        videoLoadingLayout = (FrameLayout) findView(R.id.video_loading);
        dollImageView = (ImageView) findView(R.id.room_doll_image);
        dollNameView = (TextView) findView(R.id.room_doll_name);
        dollTextView = (TextView) findView(R.id.room_doll_text);
        priceView = (TextView) findView(R.id.price);
        needConsumedPriceView = (TextView) findView(R.id.need_consumed_price);
        discountingNoticeView = (TextView) findView(R.id.discounting_notice);
        discountingTimeView = (DiscountCountDownTextView) findView(R.id.discounting_time);
        gameLayout = (ViewGroup) findView(R.id.game_layout);
        roomDetailLayout = (RoomDetailLayout) findView(R.id.room_detail);
        networkStateView = (TextView) findView(R.id.network_state);
        networkSpeedView = (TextView) findView(R.id.network_speed);
        showDiscountCountdown(false, 0);
        discountingNoticeView.setText(R.string.label_doll_campaign_left_second);
        cameraSwitchButton.setOnClickListener(this);
        gameControlLayout.setPanelActionListener(this);

        keyboardHelper = new KeyboardHider(messageBoxLayout);
        keyboardHelper.addExemptView(messageBoxLayout);
        // The keyboard is hidden before the trimmed text is sent; sendChat rejects text that is
        // empty after trimming, so a message of only spaces shows the empty-message toast.
        messageBoxLayout.setBtnSendClickListener(new MessageBoxLayout.SendListener() {
            @Override
            public void onSend(String message) {
                // 先隐藏键盘再发送
                keyboardHelper.hideKeyboard();
                sendChat(message.trim());
            }
        });

        // Posted because measured sizes are 0 before the first layout; puts the camera switch
        // button a quarter of the video height above the bottom, for example 800 px of video gives
        // a 200 px bottom margin.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cameraSwitchButton.getLayoutParams();
                params.bottomMargin = (int) (videoLayout.getMeasuredHeight() * 0.25f);
                cameraSwitchButton.setLayoutParams(params);
            }
        });

        // Hands a video view to the live controller now; loginLiveRoom runs later, once room data
        // arrives.
        initVideoView();

        videoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 3000L);
    }

    private void onDelayedInit() {
    }

    /**
     * Registers the discount listener on the shared CountDownManager; stopCountDown in onDestroy
     * removes it again.
     */
    private void initCountDownListener() {
        countDownManager = CountDownManager.getInstance();
        countDownManager.addListener(countDownListener);
    }

    /**
     * Restarts the shared discount countdown from secondsLeft, ticking once per second; a running
     * countdown is cancelled first so only one drives the price display. Example: 90 seconds
     * starts a 90000 ms countdown with 1000 ms ticks. The manager is fetched again if it is still
     * null.
     */
    private void startCountDown(long secondsLeft) {
        if (countDownManager == null) {
            countDownManager = CountDownManager.getInstance();
        }

        if (countDownManager.isRunning()) {
            countDownManager.cancel();
        }

        countDownManager.start(secondsLeft * MILLIS_PER_SECOND, MILLIS_PER_SECOND);
    }

    /**
     * Cancels the countdown and detaches this screen's listener, so later ticks from the shared
     * manager no longer reach this activity.
     */
    private void stopCountDown() {
        if (countDownManager != null) {
            countDownManager.cancel();
            countDownManager.removeListener(countDownListener);
        }
    }

    /**
     * 更新优惠倒计时
     *
     * @param second 剩余秒数
     */
    private void updateDiscountCountdown(int second) {
        // Called once per second from countDownListener. Above zero it shows the remaining time
        // and feeds the progress view; at zero it hides both, clears the strike-through on the
        // regular price and hides the reduced price, so the display returns to full price.
        if (second > 0) {
            showDiscountCountdown(true, second);
            setProgressValue(second);
        } else {
            showDiscountCountdown(false, 0);
            setProgressValue(0);
            // 恢复全价
            priceView.setPaintFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            needConsumedPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the progress view once. It is built immediately but added to videoLayout in a posted
     * runnable, so it can take values before it is attached. Synchronized, so two callers on this
     * object cannot both see null and build two views.
     */
    private synchronized void ensureProgressView() {
        if (progressView == null) {
            progressView = new ProgressView(this);
            progressView.setVisibility(View.GONE);
            videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    videoLayout.addView(progressView);
                }
            });
        }
    }

    /**
     * Only values below 14 reach the progress view: 13 seconds left sets 13, while 14 or more is
     * ignored, so the view only follows the final seconds. The view is created lazily on the first
     * such value.
     */
    private void setProgressValue(int value) {
        if (value < 14) {
            if (progressView == null) {
                ensureProgressView();
            }
            progressView.setValue(value);
        }
    }

    /**
     * Each time the window gains focus, sizes the game area and room detail to the screen height
     * minus the status bar, less 10 dp. Example: a 1920 px screen with a 72 px status bar gives
     * 1848 px, so the game layout is 1848 px minus 10 dp tall. titleBarHeight is only logged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            int statusBarHeight = AppUtils.getStatusBarHeight(this);
            int titleBarHeight = (int) ResourceUtils.getDimension(R.dimen.top_bar_height);
            int contentViewHeight = Resources.getSystem().getDisplayMetrics().heightPixels - statusBarHeight;
            Logger.debug("statusBarHeight=%d, titleBarHeight=%d, contentViewHeight=%d", statusBarHeight, titleBarHeight, contentViewHeight);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gameLayout.getLayoutParams();
            lp.height = contentViewHeight - DensityUtils.dp2px(10);
            gameLayout.setLayoutParams(lp);
            roomDetailLayout.setMinimumHeight(contentViewHeight - DensityUtils.dp2px(10));
        }
    }

    /**
     * 显示聊天弹窗
     */
    private void showChatPopup() {
        try {
            // A new popup is built only when none is showing, so repeated calls do not stack
            // popups. It is placed at the top edge, right-aligned by its own width; any exception
            // from building or showing it is ignored.
            if (chatPopup == null || !chatPopup.isShowing()) {
                chatPopup = new ChatPopupWindow(DollLiveRoomActivity.this);
                chatPopup.setKeyboardHeightListener(new ChatPopupWindow.KeyboardHeightListener() {
                    @Override
                    public void onKeyboardHeightChanged(int offset) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageBoxLayout.getLayoutParams();
                        // Offset 0 means the keyboard closed, so the message box is reset and
                        // hidden. Otherwise its top margin puts its bottom just above the keyboard
                        // within the scrolled content: a 1920 px screen, 72 px status bar, scrollY
                        // 0, offset 700 and box height 120 give 1920 - 72 + 0 - 700 - 120 = 1028.
                        if (offset == 0) {
                            lp.topMargin = 0;
                            messageBoxLayout.setLayoutParams(lp);
                            messageBoxLayout.setVisibility(View.INVISIBLE);
                        } else {
                            lp.topMargin = Resources.getSystem().getDisplayMetrics().heightPixels - AppUtils.getStatusBarHeight(DollLiveRoomActivity.this) + scrollView.getScrollY() - offset - messageBoxLayout.getHeight();
                            messageBoxLayout.setLayoutParams(lp);
                            messageBoxLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                chatPopup.showAtLocation((View) findView(android.R.id.content), Gravity.NO_GRAVITY, screenWidth - chatPopup.getWidth(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏聊天弹窗
     */
    private void dismissChatPopup() {
        // The field is cleared in finally, so showChatPopup builds a fresh popup next time even if
        // dismiss throws.
        if (chatPopup != null && chatPopup.isShowing()) {
            try {
                chatPopup.dismiss();
            } catch (Exception e) {
            } finally {
                chatPopup = null;
            }
        }
    }

    /**
     * Reloads balance and room data from the server; the room response replaces roomInfo and goes
     * through applyRoomInfo with the same reload flag. A failed room load is ignored and the
     * previous display stays. The room detail section is set up again on every call, with a guard
     * that blocks clicks on its entries while a game is being played.
     */
    private void refreshRoom(final boolean reload) {
        refreshBalance();
        ApiManager.getInstance().loadRoomInfo(roomId, new DataCallback<RoomInfo>() {

            @Override
            public void onSuccess(RoomInfo info) {
                roomInfo = info;
                applyRoomInfo(reload, info);
            }

            @Override
            public void onError(Throwable error) {
            }
        });

        roomDetailLayout.setup(getSupportFragmentManager(), roomId, new CaughtRecordAdapter.ClickGuard() {
            @Override
            public boolean shouldBlockClick() {
                return gameControlLayout.isGamePlaying();
            }
        });
    }

    /**
     * 显示优惠剩余时间
     */
    private void showDiscountCountdown(boolean visible, int second) {
        // Splits the seconds into minutes and seconds for the countdown view; for example 125
        // becomes 2 and 5.
        if (discountingNoticeView != null) {
            if (visible) {
                discountingNoticeView.setVisibility(View.VISIBLE);
                discountingTimeView.setVisibility(View.VISIBLE);
                discountingTimeView.setCountDown(second / 60, second % 60);
            } else {
                discountingNoticeView.setVisibility(View.GONE);
                discountingTimeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A campaign counts only when the room is discounting, time is left and the campaign price is
     * positive; applyRoomInfo checks it before the voucher and VIP prices, so it wins when several
     * apply.
     */
    private boolean isCampaignActive(RoomInfo info) {
        return info != null && info.isDiscounting()
                && info.getLeftSeconds() > 0
                && info.getDoll().getCampaignPrice() > 0;
    }

    /**
     * A positive discounted price means the voucher price is shown; zero or less means no voucher
     * price.
     */
    private boolean hasDiscountVoucher(RoomInfo info) {
        return info != null && info.getDoll().getDiscountedPrice() > 0;
    }

    /**
     * A positive VIP price is used only when neither a campaign nor a voucher price applies.
     */
    private boolean hasVipPrice(RoomInfo info) {
        return info != null && info.getDoll().getVipPrice() > 0;
    }

    /**
     * Renders room data. Status 0 or 1 shows the players, the price and at most one reduced price,
     * then logs into the live video room, resets the camera to mode 0 and, when reload is true,
     * sends a socket login whose success is handled by roomListener. Any other status hides the
     * players and prices and shows the status dialog.
     */
    private void applyRoomInfo(boolean reload, RoomInfo info) {
        if (info != null && info.getDoll() != null) {
            // 设置娃娃封面
            ImageLoader.loadImage(this, dollImageView, info.getDoll().getCover(), R.drawable.goods_default);
            dollNameView.setText(info.getDoll().getTitle());
            String[] dollTextArray = getResources().getStringArray(R.array.video_loading_texts);
            // Picks one of the first five loading texts at random, so the string array needs at
            // least five entries.
            dollTextView.setText(dollTextArray[new Random().nextInt(5)]);
        }
        if (info.getStatus() == 0 || 1 == info.getStatus()) {

            showPlayingUser(info.getPlayer());
            showWatchingUsers(info.getWatching(), info.getTerminalId(), info.getWatchingAccounts());

            priceView.setVisibility(View.VISIBLE);
            priceView.setText(ResourceUtils.getString(R.string.label_doll_price, info.getDoll().getRoomPrice()));

            // Price precedence is campaign, then voucher, then VIP price, else full price alone.
            // Each reduced case strikes through the regular price and shows the reduced one with
            // its own icon.
            if (isCampaignActive(info)) {
                needConsumedPriceView.setVisibility(View.VISIBLE);
                // Paint.setFlags replaces all flags, so anti-alias and strike-through become the
                // only flags set on this paint.
                priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                priceView.getPaint().setAntiAlias(true);
                needConsumedPriceView.setText(ResourceUtils.getString(R.string.label_doll_campaign_price, info.getDoll().getCampaignPrice()));
                needConsumedPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                needConsumedPriceView.setCompoundDrawablePadding(DensityUtils.dp2px(0));

                // 如果优惠进行中，启动倒计时
                if (info.getLeftSeconds() > 0) {
                    // isCampaignActive already required leftSeconds above 0, so every campaign
                    // display starts the countdown that drives updateDiscountCountdown each
                    // second.
                    startCountDown(info.getLeftSeconds());
                    // The first value is shown at once rather than waiting for the first tick;
                    // leftSeconds is narrowed to int.
                    showDiscountCountdown(true, (int) info.getLeftSeconds());
                } else {
                    showDiscountCountdown(false, 0);
                }

            } else if (hasDiscountVoucher(info)) {
                needConsumedPriceView.setVisibility(View.VISIBLE);
                priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                priceView.getPaint().setAntiAlias(true);
                needConsumedPriceView.setText(ResourceUtils.getString(R.string.label_doll_discounted_price, info.getDoll().getDiscountedPrice()));
                needConsumedPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_room_voucher, 0, 0, 0);
                needConsumedPriceView.setCompoundDrawablePadding(DensityUtils.dp2px(2));

                showDiscountCountdown(false, 0);

            } else if (hasVipPrice(info)) {
                needConsumedPriceView.setVisibility(View.VISIBLE);
                priceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                priceView.getPaint().setAntiAlias(true);
                needConsumedPriceView.setText(ResourceUtils.getString(R.string.label_doll_discounted_price, info.getDoll().getVipPrice()));
                needConsumedPriceView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_room_svip, 0, 0, 0);
                needConsumedPriceView.setCompoundDrawablePadding(DensityUtils.dp2px(2));

                showDiscountCountdown(false, 0);

            } else {
                needConsumedPriceView.setVisibility(View.GONE);
                // Clears only the strike-through bit and keeps the paint's other flags.
                priceView.setPaintFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                showDiscountCountdown(false, 0);
            }

            // Runs on every successful room load, including reconnects and returns from VIP
            // recharge, using the credentials in the current userInfo.
            loginLiveRoom(userInfo.getTimAccount(), userInfo.getTimAccountSign(), info.getTimRoomId());

            // Each load resets the camera to mode 0 so showMode and the live controller agree.
            setShowMode(MODE_ZERO);

            // 需要时重新登录房间
            if (reload) {
                // The socket login reply arrives in roomListener.onLoginSuccess, which reconciles
                // the local game state with the server.
                gameManager.requestLogin(roomId);
            }

        } else {
            // 直播间维护中或者离线中
            playingUserLayout.setVisibility(View.GONE);
            watchingUserLayout.setVisibility(View.GONE);

            priceView.setVisibility(View.GONE);
            needConsumedPriceView.setVisibility(View.GONE);

            // Status 2 gets the maintenance message, 10 the offline message, and any other value
            // the unknown-state message.
            showRoomStatusDialog(info.getStatus());
        }
    }

    /**
     * The poor-network notice shows only for POOR quality; any other quality hides it.
     */
    private void showNetworkQuality(ConnectionMonitor.ConnectionQuality newQuality) {
        Logger.info("onQualityChange: " + newQuality);
        if (newQuality == ConnectionMonitor.ConnectionQuality.POOR) {
            networkStateView.setVisibility(View.VISIBLE);
            networkStateView.setText(R.string.label_network_poor);
        } else {
            networkStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats statistics read from the shared ConnectionMonitor rather than from the callback
     * arguments; an average of 35.456 ms shows as AverageTime=35.46 ms.
     */
    private void showPingStats() {
        networkSpeedView.setVisibility(View.VISIBLE);
        String averageTimeText = String.format("%.2f", ConnectionMonitor.getInstance().getAveragePingTime());
        networkSpeedView.setText("PING " + ConnectionMonitor.getInstance().getPingHost()
                + ":\n"
                + "AverageTime=" + averageTimeText + " ms, "
                + ConnectionMonitor.getInstance().getLostPercent() + "% packet loss"
        );
    }

    /**
     * 显示房间当前状态弹窗
     */
    private void showRoomStatusDialog(int status) {
        // Any showing dialog is dismissed and cleared first, so a new status replaces the old
        // message. The dialog cannot be cancelled; its only button closes this screen.
        dismissRoomStatusDialog();
        if (roomStatusDialog != null && roomStatusDialog.isShowing()) {
            return;
        }

        try {
            roomStatusDialog = new ConfirmDialog(this);
            roomStatusDialog.setCancelable(false);
            roomStatusDialog.setCanceledOnTouchOutside(false);
            if (2 == status) {
                roomStatusDialog.setMessage(R.string.dialog_content_room_maintained);
            } else if (10 == status) {
                roomStatusDialog.setMessage(R.string.dialog_content_room_offline);
            } else {
                roomStatusDialog.setMessage(R.string.dialog_content_room_unknown);
            }
            roomStatusDialog.setPositiveButton(R.string.dialog_btn_choose_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissRoomStatusDialog();
                    finish();
                }
            });
            roomStatusDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏房间当前状态弹窗
     */
    private void dismissRoomStatusDialog() {
        // Clearing the field in finally lets the next status dialog be built fresh even if dismiss
        // throws.
        if (roomStatusDialog != null && roomStatusDialog.isShowing()) {
            try {
                roomStatusDialog.dismiss();
            } catch (Exception e) {
            } finally {
                roomStatusDialog = null;
            }
        }
    }

    /**
     * Fetches the user again and updates the balance and first-charge badge; on failure the
     * balance reads N/A. The response also replaces userInfo, which loginLiveRoom reads for
     * credentials.
     */
    private void refreshBalance() {
        ApiManager.getInstance().refreshUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                userInfo = info;
                gameControlLayout.setBalance(String.valueOf(userInfo.getBalance()));
                gameControlLayout.setFirestCharge(userInfo.isFirstCharge());
            }

            @Override
            public void onError(Throwable error) {
                gameControlLayout.setBalance("N/A");
            }
        });
    }

    /**
     * Adds each listener to the shared manager through the add method shown. That pairing decides
     * which socket events reach which handler below, for example rechargeListener is added through
     * addGameStartListener. unregisterGameListeners must remove each one with the matching remove
     * method, or the singleton keeps calling back into a destroyed activity.
     */
    private void registerGameListeners() {
        if (gameManager != null) {
            gameManager.addLoginListener(roomListener);
            gameManager.addLogoutListener(liveStateListener);
            gameManager.addChatListener(chatListener);
            gameManager.addMessageListener(messageListener);

            gameManager.addGameReadyListener(userEventListener);
            gameManager.addRoomSubscribeListener(balanceListener);
            gameManager.addRoomLeftListener(gameStartListener);
            gameManager.addGameUnsubscribeListener(queueListener);
            gameManager.addGameSkipListener(gameEndListener);
            gameManager.addYourTurnListener(gameErrorListener);
            gameManager.addGameStartListener(rechargeListener);
            gameManager.addGamePlayListener(playAgainListener);
            gameManager.addGameResultListener(gameResultListener);
            gameManager.addPlayerListener(playerListener);
            gameManager.addGameReconnectListener(catchListener);

            gameManager.addStateListener(socketListener);
            gameManager.addWatchingListener(watchingListener);

            gameManager.addRedEnvelopeRainListener(couponListener);
            gameManager.addClawRedEnvelopeListener(voucherListener);
        }
    }

    /**
     * Mirror of registerGameListeners; onDestroy calls it before sending the socket logout.
     */
    private void unregisterGameListeners() {
        if (gameManager != null) {
            gameManager.removeLoginListener(roomListener);
            gameManager.removeLogoutListener(liveStateListener);
            gameManager.removeChatListener(chatListener);
            gameManager.removeMessageListener(messageListener);

            gameManager.removeGameReadyListener(userEventListener);
            gameManager.removeRoomSubscribeListener(balanceListener);
            gameManager.removeRoomLeftListener(gameStartListener);
            gameManager.removeGameUnsubscribeListener(queueListener);
            gameManager.removeGameSkipListener(gameEndListener);
            gameManager.removeYourTurnListener(gameErrorListener);
            gameManager.removeGameStartListener(rechargeListener);
            gameManager.removeGamePlayListener(playAgainListener);
            gameManager.removeGameResultListener(gameResultListener);
            gameManager.removePlayerListener(playerListener);
            gameManager.removeGameReconnectListener(catchListener);

            gameManager.removeStateListener(socketListener);
            gameManager.removeWatchingListener(watchingListener);

            gameManager.removeRedEnvelopeRainListener(couponListener);
            gameManager.removeClawRedEnvelopeListener(voucherListener);
        }
    }

    /**
     * After a normal result the room is reloaded without a new socket login, which refreshes
     * balance, players and prices, and a Marker event is posted for its subscribers.
     */
    private void onGameResultHandled(WsGameResultMsg.Data data) {
        // 游戏结束，刷新账户余额 & 房间上人信息
        refreshRoom(false);

        // 刷新抓中信息
        EventBus.getDefault().post(new Marker());
    }

    /**
     * A null player or id 0 both mean nobody is playing and hide the view. Clicks on the shown
     * player are blocked while this user is playing.
     */
    private void showPlayingUser(Player player) {
        if (player == null || player.getId() == 0) {
            playingUserLayout.setVisibility(View.GONE);
            return;
        }

        playingUserLayout.setVisibility(View.VISIBLE);
        playingUserLayout.setPlayer(player, new CaughtRecordAdapter.ClickGuard() {
            @Override
            public boolean shouldBlockClick() {
                return gameControlLayout.isGamePlaying();
            }
        });
    }

    /**
     * Passes count, terminal id and accounts straight to the layout, with the same click guard
     * used while playing.
     */
    private void showWatchingUsers(int watchingCount, String terminalId, List<WatchingAccount> watchingAccounts) {
        watchingUserLayout.setWatchingUsers(watchingCount, terminalId, watchingAccounts, new CaughtRecordAdapter.ClickGuard() {
            @Override
            public boolean shouldBlockClick() {
                return gameControlLayout.isGamePlaying();
            }
        });
    }

    /**
     * 修改摇杆布局样式
     */
    private void refreshPanelState() {
        // Derives the control panel from the RoomState status: IDLE gives panel 1 when nobody is
        // playing and 0 when someone is; SUBSCRIBED or YOUR_TURN gives panel 2 with the queue
        // count; GAMING or WAITING_RESULT gives panel 3 and hides both title-bar buttons so the
        // screen cannot be closed from there. Any other status leaves the panel as it was.
        WebSocketEventManager.RoomState roomState = WebSocketEventManager.getInstance().getRoomState(roomId);
        if (roomState == null || roomState.getStatus() == UserStatus.IDLE) {
            Player currentPlayer = roomState.getPlayer();
            if (currentPlayer == null || currentPlayer.getId() == 0) {
                gameControlLayout.setPanelState(1);
            } else {
                gameControlLayout.setPanelState(0);
            }
            navLeftButton.setVisibility(View.VISIBLE);
            navRightButton.setVisibility(View.VISIBLE);
        } else if (roomState.getStatus() == UserStatus.SUBSCRIBED || roomState.getStatus() == UserStatus.YOUR_TURN) {
            gameControlLayout.setPanelState(2);
            gameControlLayout.setLeftCount(roomState.getLeftCount());
            navLeftButton.setVisibility(View.VISIBLE);
            navRightButton.setVisibility(View.VISIBLE);
        } else if (roomState.getStatus() == UserStatus.GAMING || roomState.getStatus() == UserStatus.WAITING_RESULT) {
            gameControlLayout.setPanelState(3);
            navLeftButton.setVisibility(View.GONE);
            navRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示游戏结果弹窗
     */
    private void showGameResultDialog(boolean catchSuccess, WsGameResultMsg.Data data, int showMode) {
        // Skipped while finishing, since showing a dialog on a finishing activity can throw, and
        // while a result dialog is already showing so two results cannot stack.
        if (isFinishing()) {
            return;
        }
        if (gameResultDialog != null && gameResultDialog.isShowing()) {
            return;
        }

        try {
            gameResultDialog = new CatchResultDialog(this, catchSuccess, data, showMode);
            gameResultDialog.setCancelable(false);
            gameResultDialog.setCanceledOnTouchOutside(false);
            // The left button sends the skip request through onGameContinue; the right button
            // sends the start request through onGameQuit.
            gameResultDialog.setListener(new CatchResultDialog.CatchResultListener() {
                @Override
                public void onLeftClick() {
                    onGameContinue();
                }

                @Override
                public void onRightClick() {
                    onGameQuit();
                }
            });
            gameResultDialog.show();
        } catch (Exception e) {
        }
    }

    private void dismissGameResultDialog() {
        if (gameResultDialog != null && gameResultDialog.isShowing()) {
            try {
                gameResultDialog.dismiss();
            } catch (Exception e) {
            } finally {
                gameResultDialog = null;
            }
        }
    }

    /**
     * 显示抓中结果弹窗
     */
    private void showCatchResultDialog(WsGameResultMsg.Data data, int showMode) {
        // Built from the doll in the result data and shown under the same finishing and
        // already-showing checks as the result dialog.
        if (isFinishing()) {
            return;
        }
        if (catchResultDialog != null && catchResultDialog.isShowing()) {
            return;
        }

        try {
            catchResultDialog = new CatchCreditDialog(this, data.getDoll(), showMode);
            catchResultDialog.setCancelable(false);
            catchResultDialog.setCanceledOnTouchOutside(false);
            // The countdown ending leads to onGameContinue (skip); the animation ending leads to
            // onGameQuit (start request).
            catchResultDialog.setCallback(new CatchCreditDialog.CatchCreditCallback() {
                @Override
                public void onCountdownFinished() {
                    onGameContinue();
                }

                @Override
                public void onAnimationFinished() {
                    onGameQuit();
                }
            });
            catchResultDialog.show();
        } catch (Exception e) {
        }

    }

    private void dismissCatchResultDialog() {
        if (catchResultDialog != null && catchResultDialog.isShowing()) {
            try {
                catchResultDialog.dismiss();
            } catch (Exception e) {
            } finally {
                catchResultDialog = null;
            }
        }
    }

    /**
     * Sends a skip request with the current gid (empty when there is no RoomState), marks the user
     * IDLE locally without waiting for the reply, refreshes the panel and switches the live role
     * back to guest. Reached from the result dialog's left button and the credit dialog's
     * countdown end.
     */
    private void onGameContinue() {
        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();
        gameManager.requestGameSkip(roomId, gid);

        roomState.setStatus(UserStatus.IDLE);
        refreshPanelState();
        switchToGuestRole();
    }

    /**
     * Sends a start request with the current gid (empty without a RoomState); the panel then
     * follows the start reply in rechargeListener. Reached from the result dialog's right button
     * and the credit dialog's animation end.
     */
    private void onGameQuit() {
        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();
        gameManager.requestGameStart(roomId, gid);
    }

    /**
     * 显示复制QQ对话框
     */
    private void showCopyQqDialog() {
        if (isFinishing()) {
            return;
        }
        if (copyQqDialog != null && copyQqDialog.isShowing()) {
            return;
        }

        // Shown when a result reports success code 10. Its button copies a fixed string to the
        // clipboard, shows a toast and closes the dialog; unlike the status dialog it is not made
        // uncancelable, so back can close it.
        try {
            copyQqDialog = new ConfirmDialog(this);
            copyQqDialog.setCanceledOnTouchOutside(false);
            copyQqDialog.setTitle(R.string.dialog_title_catch_exception);
            copyQqDialog.setMessage(R.string.dialog_content_catch_exception);
            copyQqDialog.setPositiveButton(R.string.dialog_btn_copy_qq, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setText("1234567890");
                    ToastUtils.show(DollLiveApplication.getInstance(), R.string.toast_copy_qq);
                    dismissCopyQqDialog();
                }
            });
            copyQqDialog.show();
        } catch (Exception e) {
        }
    }

    private void dismissCopyQqDialog() {
        if (copyQqDialog != null && copyQqDialog.isShowing()) {
            try {
                copyQqDialog.dismiss();
            } catch (Exception e) {
            } finally {
                copyQqDialog = null;
            }
        }
    }

    /**
     * Starts the round timer from the configured game timeout in seconds, ticking every 100 ms.
     * Each tick updates elapsedMillis and shows seconds and hundredths: 12345 ms left shows 12"34,
     * since 345 * 100 / 1000 = 34. When time runs out while still GAMING, the claw is dropped
     * automatically.
     */
    private void startPlayCountdown() {
        cancelPlayCountdown();
        elapsedMillis = 0;
        // 游戏时长（秒）
        final int timeoutMillis = SettingsManager.getInstance().getGameTimeout() * 1000;
        countDownTimer = new CountDownTimer(timeoutMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // elapsedMillis counts up from 0; with a 30 s timeout and 24000 ms left it is
                // 6000, past the 5000 ms catch gate.
                elapsedMillis = timeoutMillis - millisUntilFinished;
                int second = (int) (millisUntilFinished / 1000);
                int millisecond = (int) (millisUntilFinished % 1000);
                millisecond = millisecond * 100 / 1000;
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(String.format("%02d\"%02d", second, millisecond));
            }

            @Override
            public void onFinish() {
                // Set to 5000 so the catch gate in onCatchTouch stays open after the timer ends.
                elapsedMillis = 5000;
                countDownTimer = null;
                countDownView.setVisibility(View.GONE);
                countDownView.setText("");

                WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
                String gid = (roomState == null) ? "" : roomState.getGid();
                Logger.info("游戏倒计时结束：" + "userStatus=" + roomState.getStatus());
                // Only a round still in GAMING is dropped here; a manual catch already moved the
                // state to WAITING_RESULT and cancelled this timer.
                if (roomState.getStatus() == UserStatus.GAMING) {
                    roomState.setStatus(UserStatus.WAITING_RESULT);
                    refreshPanelState();

                    // 播放下爪音效
                    volumeController.play(STATE_THREE, false);
                    // CATCH then RELEASE is sent back to back, the same pair a press and release
                    // of the catch button produce, and the catch timeout guards against a missing
                    // result.
                    gameManager.requestGamePlay(roomId, gid, GameAction.CATCH);
                    gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
                    // 抓取超时处理
                    startCatchTimeout();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Works with no timer running; in every case it clears and hides the countdown text.
     */
    private void cancelPlayCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownView.setVisibility(View.GONE);
        countDownView.setText("");
    }

    /**
     * The play listener is set before login so video start and offline callbacks reach this
     * screen. Background sound 1 loops only when sound is enabled in settings, otherwise it is
     * stopped.
     */
    private void loginLiveRoom(String account, String accountSign, int timRoomId) {
        Logger.info("初始化腾讯互动直播");
        ILiveController.getInstance().setVideoPlayListener(videoPlayListener);
        ILiveController.getInstance().login(this, account, accountSign, timRoomId);
        if (SettingsManager.getInstance().isPlaySound()) {
            volumeController.play(STATE_ONE, true);
        } else {
            volumeController.stop(STATE_ONE);
        }
    }

    /**
     * Creates the video view once and keeps it invisible until onVideoPlay reveals it. It is added
     * only when it has no parent, because adding a view that already has a parent throws.
     */
    private void initVideoView() {
        if (videoView == null) {
            videoView = new ILiveVideoView(getBaseContext());
            videoView.setVisibility(View.INVISIBLE);
        }
        if (videoView.getParent() == null) {
            videoDisplayLayout.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ILiveController.getInstance().initVideoView(videoView);
    }

    /**
     * Only 0 and 1 reach the live controller; any other value is stored in showMode without
     * switching the camera.
     */
    private void setShowMode(int mode) {
        if (mode == MODE_ZERO) {
            ILiveController.getInstance().switchShowMode(0);
        } else if (mode == MODE_ONE) {
            ILiveController.getInstance().switchShowMode(1);
        }
        showMode = mode;
    }

    /**
     * Returns the live role to guest after a round ends or times out, the counterpart of
     * switchRoleToLiveGuest in onGameStarted.
     */
    private void switchToGuestRole() {
        ILiveController.getInstance().switchRoleToGuest();
    }

    /**
     * Binds the bullet-comment controller to its view; messageListener feeds it and the lifecycle
     * methods pause, resume and release it.
     */
    private void initDanmaku() {
        danmakuView = (DanmakuView) findView(R.id.danmu_live_view);
        danmakuManager = new DanmuController();
        danmakuManager.setDanmakuView(danmakuView);
    }

    /**
     * Every touch is passed to keyboardHelper before normal dispatch; the return value still comes
     * from normal dispatch, so the helper does not consume touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        keyboardHelper.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;

            // Feedback opens only once room data with a doll has loaded, passing the room's
            // terminal id.
            case R.id.btn_nav_right:
                if (roomInfo != null && roomInfo.getDoll() != null) {
                    // 反馈意见
                    startActivity(FeedbackActivity.newIntent(getBaseContext(), null, roomInfo.getTerminalId()));
                }
                break;

            // Toggles between the two camera modes; setShowMode records the new one in showMode.
            case R.id.btn_camera_switch:
                if (showMode == MODE_ZERO) {
                    setShowMode(1);
                } else if (showMode == MODE_ONE) {
                    setShowMode(0);
                }
                break;

            default:
                break;

        }
    }

    /**
     * 发送聊天消息
     */
    private void sendChat(String message) {
        // Text that is null or empty is rejected with a toast; the server reply comes back through
        // chatListener, which clears the input on success.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(DollLiveApplication.getInstance(), R.string.toast_chat_msg_empty);
            return;
        }
        gameManager.requestChat(roomId, message);
    }

    /**
     * Back is swallowed while GAMING or WAITING_RESULT; with no RoomState it behaves normally.
     */
    @Override
    public void onBackPressed() {
        // 游戏中不能返回
        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        if (roomState != null
                && (roomState.getStatus() == UserStatus.GAMING
                || roomState.getStatus() == UserStatus.WAITING_RESULT)) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Shows the input box and raises the keyboard; the chat popup's keyboard height listener then
     * positions the box above it.
     */
    @Override
    public void onShowMessage() {
        // 显示消息输入框
        messageBoxLayout.showInputBox();
        keyboardHelper.showKeyboard(this);
    }

    @Override
    public void onRecharge() {
        // 去充值
        openRecharge("room_recharge_btn");
    }

    /**
     * Opens recharge with a source tag and the room id; a RESULT_OK return refreshes the balance
     * in onActivityResult.
     */
    private void openRecharge(String from) {
        startActivityForResult(
                RechargeActivity.createIntent(getBaseContext(), from, roomId),
                REQUEST_RECHARGE);
    }

    /**
     * 显示VIP可用特权不足对话框
     */
    private void showVipLimitDialog(int requiredPrivilege) {
        // Its confirm button opens recharge with REQUEST_VIP_RECHARGE, so a successful return
        // reloads the room and its privilege state.
        VipLimitDialog dialog = VipLimitDialog.newInstance(requiredPrivilege);
        dialog.setCancelable(false);
        dialog.setListener(new VipLimitDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // 转去充值页面
                Intent intent = RechargeActivity.createIntent(getBaseContext(), "vip_limit_dialog", roomId);
                startActivityForResult(intent, REQUEST_VIP_RECHARGE);
            }
        });
        dialog.show(getSupportFragmentManager(), "vip_limit_dialog");
    }

    /**
     * Checks in order: privilege, which shows the VIP dialog, then network, then whether video is
     * playing; each failure stops the start. Only an IDLE user sends the ready request, so a tap
     * while queued or playing does nothing. The reply arrives in userEventListener.
     */
    @Override
    public void onGameStart() {
        if (roomInfo != null && !roomInfo.hasPrivilege()) {
            // 特权不足，显示提示对话框
            showVipLimitDialog(roomInfo.getDoll().getRequiredPrivilege());
            return;
        }

        if (!NetworkUtils.isConnected(DollLiveApplication.getInstance())) {
            ToastUtils.show(this, R.string.toast_network_offline, new Object[0]);
            return;
        }

        if (!ILiveController.getInstance().isVideoPlaying()) {
            ToastUtils.show(this, R.string.toast_video_offline, new Object[0]);
            return;
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        Logger.debug("开始游戏: userstatus=%s", roomState.getStatus());
        if (roomState.getStatus() == UserStatus.IDLE) {
            gameManager.requestGameReady(roomId);
        }
    }

    /**
     * The same privilege check runs first. Only a SUBSCRIBED user leaves the queue; the state is
     * set to IDLE and the panel refreshed before the request goes out, so the panel changes at
     * once and the reply in queueListener only refreshes it again.
     */
    @Override
    public void onUnsubscribe() {
        if (roomInfo != null && !roomInfo.hasPrivilege()) {
            // 特权不足，显示提示对话框
            showVipLimitDialog(roomInfo.getDoll().getRequiredPrivilege());
            return;
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        Logger.debug("取消排队: userstatus=%s", roomState.getStatus());
        if (roomState.getStatus() == UserStatus.SUBSCRIBED) {
            roomState.setStatus(UserStatus.IDLE);
            refreshPanelState();
            gameManager.requestGameUnsubscribe(roomId);
        }
    }

    /**
     * Each press restarts sound 2 from the beginning. While GAMING a press sends LEFT and a
     * release sends RELEASE; other actions such as move or cancel send nothing. The other three
     * direction handlers follow this same pattern.
     */
    @Override
    public void onLeftTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            volumeController.stop(STATE_TWO);
            volumeController.play(STATE_TWO, false);
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.debug("控制向左: userstatus=%s", roomState.getStatus());
        }
        if (roomState.getStatus() == UserStatus.GAMING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gameManager.requestGamePlay(roomId, gid, GameAction.LEFT);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
            }
        }
    }

    /**
     * Same flow as onLeftTouch, sending RIGHT on press.
     */
    @Override
    public void onRightTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            volumeController.stop(STATE_TWO);
            volumeController.play(STATE_TWO, false);
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.debug("控制向右: userstatus=%s", roomState.getStatus());
        }
        if (roomState.getStatus() == UserStatus.GAMING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gameManager.requestGamePlay(roomId, gid, GameAction.RIGHT);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
            }
        }
    }

    /**
     * Same flow as onLeftTouch, sending UP on press.
     */
    @Override
    public void onUpTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            volumeController.stop(STATE_TWO);
            volumeController.play(STATE_TWO, false);
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.debug("控制向上: userstatus=%s", roomState.getStatus());
        }
        if (roomState.getStatus() == UserStatus.GAMING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gameManager.requestGamePlay(roomId, gid, GameAction.UP);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
            }
        }
    }

    /**
     * Same flow as onLeftTouch, sending DOWN on press.
     */
    @Override
    public void onDownTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            volumeController.stop(STATE_TWO);
            volumeController.play(STATE_TWO, false);
        }

        WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
        String gid = (roomState == null) ? "" : roomState.getGid();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.debug("控制向下: userstatus=%s", roomState.getStatus());
        }
        if (roomState.getStatus() == UserStatus.GAMING) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                gameManager.requestGamePlay(roomId, gid, GameAction.DOWN);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
            }
        }
    }

    /**
     * Stops sound 2 on every event, then ignores the button until 5000 ms of the round have
     * elapsed: with a 30 s timer a press at 4.9 s does nothing. While GAMING, a press plays sound
     * 3 and, if the CATCH request is accepted, moves to WAITING_RESULT, stops the round timer and
     * arms the catch timeout; a release sends RELEASE.
     */
    @Override
    public void onCatchTouch(MotionEvent event) {
        volumeController.stop(STATE_TWO);

        // 游戏开始一定时间后才允许下爪
        if (elapsedMillis >= 5000) {
            WebSocketEventManager.RoomState roomState = gameManager.getRoomState(roomId);
            String gid = (roomState == null) ? "" : roomState.getGid();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.debug("控制下爪: userstatus=%s", roomState.getStatus());
            }
            if (roomState.getStatus() == UserStatus.GAMING) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    volumeController.play(STATE_THREE, false);
                    // The state changes only when requestGamePlay returns true, so a rejected send
                    // leaves the round in GAMING with its timer still running.
                    if (gameManager.requestGamePlay(roomId, gid, GameAction.CATCH)) {
                        roomState.setStatus(UserStatus.WAITING_RESULT);
                        cancelPlayCountdown();
                        // 抓取超时处理
                        startCatchTimeout();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    gameManager.requestGamePlay(roomId, gid, GameAction.RELEASE);
                }
                refreshPanelState();
            }
        }
    }

    /**
     * Any pending timeout is removed before posting, so repeated calls leave one catchTimeoutTask,
     * which runs after 15000 ms unless a result cancels it.
     */
    private void startCatchTimeout() {
        cancelCatchTimeout();
        DollLiveApplication.postDelayed(catchTimeoutTask, CATCH_TIMEOUT_MS);
    }

    private void cancelCatchTimeout() {
        DollLiveApplication.removeCallbacks(catchTimeoutTask);
    }

    /**
     * Mirrors onPause: clears paused and resumes bullet comments, background sound and live
     * playback. After 500 ms the keyboard is shown again only if the message box is visible, and
     * hidden otherwise.
     */
    @Override
    protected void onResume() {
        Logger.info("onResume");
        super.onResume();
        paused = false;
        danmakuManager.resume();
        volumeController.resume(STATE_ONE);
        resumeLiveController();

        // 延迟自动弹出键盘
        DollLiveApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageBoxLayout.getVisibility() == View.VISIBLE) {
                    keyboardHelper.showKeyboard(DollLiveRoomActivity.this);
                } else {
                    keyboardHelper.hideKeyboard();
                }
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isStopped is true between onStop and the next onStart.
        isStopped.getAndSet(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped.getAndSet(true);
    }

    private void resumeLiveController() {
        ILiveController.getInstance().onResume();
    }

    /**
     * Setting paused makes messageListener drop chat until onResume; sound 1 and live playback are
     * paused alongside the bullet comments.
     */
    @Override
    protected void onPause() {
        Logger.info("onPause");
        super.onPause();
        paused = true;
        danmakuManager.pause();
        volumeController.pause(STATE_ONE);
        pauseLiveController();
    }

    private void pauseLiveController() {
        ILiveController.getInstance().onPause();
    }

    /**
     * Tear-down order: dialogs and the chat popup close, the round timer and catch timeout are
     * cancelled so neither fires into this finished screen, and video is released. Socket
     * listeners are removed before the logout request, then sound, both receivers, the service
     * binding and the discount countdown listener are released.
     */
    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        super.onDestroy();

        keyboardHelper.release();

        danmakuManager.release();

        dismissRoomStatusDialog();

        dismissGameResultDialog();

        dismissCatchResultDialog();

        dismissCopyQqDialog();

        dismissChatPopup();

        cancelPlayCountdown();

        cancelCatchTimeout();

        releaseLive();

        unregisterGameListeners();
        gameManager.requestLogout(roomId);

        volumeController.release();

        unregisterHeadsetReceiver();

        unregisterVolumeReceiver();

        unbindService(serviceConnection);

        stopCountDown();
    }

    private void releaseLive() {
        releaseVideoView();
    }

    /**
     * Detaches the video view from whatever parent holds it and drops the reference, which turns
     * videoPlayListener's delayed reveal into a no-op, then destroys the live controller.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            ViewParent parent = videoView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(videoView);
            }
            videoView = null;
        }

        ILiveController.getInstance().onDestroy();
    }

    /**
     * Only RESULT_OK triggers a refresh; a cancelled recharge leaves the display as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_RECHARGE) {
            if (resultCode == RESULT_OK) {
                refreshBalance();
            }
        } else if (requestCode == REQUEST_VIP_RECHARGE) {
            if (resultCode == RESULT_OK) {
                refreshRoom(true);
            }
        }
    }

    /**
     * Both volume keys adjust the media stream and are consumed, so they never fall through to the
     * default key handling. Key down raises or lowers by one step; key up sends ADJUST_SAME, which
     * changes nothing but still shows the volume UI.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /********************* 音量加减监听 *********************/
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, filter);
    }

    private void unregisterHeadsetReceiver() {
        unregisterReceiver(headsetReceiver);
    }

    /**
     * One receiver covers both media volume changes and ringer mode changes; volumeReceiver
     * recomputes the sound volume for either.
     */
    private void registerVolumeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(volumeReceiver, filter);
    }

    private void unregisterVolumeReceiver() {
        unregisterReceiver(volumeReceiver);
    }

    /**
     * Hands the bound WebSocket service to the shared event manager; the binding is made in
     * onCreate with BIND_AUTO_CREATE and released in onDestroy. Disconnects are ignored.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final WebSocketService service = ((WebSocketService.LocalBinder) binder).getService();
            gameManager = WebSocketEventManager.getInstance();
            gameManager.setWebSocketService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Receives the shared discount countdown. Remaining milliseconds are truncated to seconds, so
     * 59500 ms becomes 59; finishing passes 0, which restores full price. Cancelling does nothing.
     */
    CountDownManager.CountDownListener countDownListener = new CountDownManager.CountDownListener() {
        @Override
        public void onTick(long remain) {
            int second = (int) (remain / MILLIS_PER_SECOND);
            updateDiscountCountdown(second);
        }

        @Override
        public void onFinish() {
            updateDiscountCountdown(0);
        }

        @Override
        public void onCancel(long remain) {

        }
    };
    /**
     * Quality changes toggle the poor-network notice; ping results ignore their arguments and
     * reread the monitor's statistics.
     */
    private ConnectionMonitor.ConnectionListener connectionListener = new ConnectionMonitor.ConnectionListener() {
        @Override
        public void onQualityChanged(ConnectionMonitor.ConnectionQuality quality) {
            showNetworkQuality(quality);
        }

        @Override
        public void onPingResult(float averageTime, int lostPercent) {
            showPingStats();
        }
    };

    /**
     * Only reconnection acts: it reloads the room with reload true, which sends a new socket login
     * so roomListener can restore this user's game state.
     */
    private UserEventListener socketListener = new UserEventListener() {

        @Override
        public void onClosed(WebSocketService socket, int code, String reason) {
        }

        @Override
        public void onReconnected(WebSocketService socket) {
            Logger.debug("Socket重连成功, 开始恢复房间【%d】状态: ", roomId);
            refreshRoom(true);
        }

        @Override
        public void onReconnecting(WebSocketService socket, int reconnectCount) {
        }

        @Override
        public void onConnected(WebSocketService socket) {
        }
    };

    /**
     * Runs after a socket login: reloads room info, copies player, left and waiting counts into
     * the local RoomState and reconciles its status before refreshing the panel.
     */
    private RoomListener roomListener = new RoomListener() {
        @Override
        public void onLoginSuccess() {
            ApiManager.getInstance().loadRoomInfo(roomId, new DataCallback<RoomInfo>() {

                @Override
                public void onSuccess(RoomInfo info) {
                    roomInfo = info;
                    // Status 10 or 2 is left to the status dialog shown by applyRoomInfo, so no
                    // game state is restored.
                    if (info.getStatus() == 10 || info.getStatus() == 2) {
                        return;
                    }

                    WebSocketEventManager.RoomState roomState = WebSocketEventManager.getInstance().getRoomState(roomId);
                    roomState.setPlayer(info.getPlayer());
                    roomState.setLeftCount(info.getLeft());
                    roomState.setWaitingCount(info.getWaiting());
                    String player = (info.getPlayer() == null) ? "null" : roomState.getPlayer().toString();
                    Logger.debug("初始化房间===>BEGIN：waiting=%d, left=%d, isSubscribe=%s, player=%s",
                            info.getWaiting(), info.getLeft(), info.isSubscribe(), player);
                    // GAMING, WAITING_RESULT and YOUR_TURN are kept. Otherwise a subscribed user
                    // becomes SUBSCRIBED when left is 0 or more and IDLE when it is negative; a
                    // user not subscribed becomes IDLE only when the left count is -1, and keeps
                    // the current status otherwise.
                    if (roomState.getStatus() == UserStatus.GAMING
                            || roomState.getStatus() == UserStatus.WAITING_RESULT
                            || roomState.getStatus() == UserStatus.YOUR_TURN) {

                    } else if (info.isSubscribe()) {
                        if (info.getLeft() >= 0) {
                            roomState.setStatus(UserStatus.SUBSCRIBED);
                        } else {
                            roomState.setStatus(UserStatus.IDLE);
                        }
                    } else if (roomState.getLeftCount() == -1) {
                        roomState.setStatus(UserStatus.IDLE);
                    }
                    Logger.debug("初始化房间===>END：userStatus=%s", roomState.getStatus());
                    refreshPanelState();

                    // A user still in a round asks the server to reconnect it with the stored gid;
                    // a user whose turn came while away is started directly.
                    if (roomState.getStatus() == UserStatus.GAMING
                            || roomState.getStatus() == UserStatus.WAITING_RESULT) {
                        Logger.info("处于游戏状态，重新开始游戏");
                        gameManager.requestGameReconnect(roomId, roomState.getGid());
                    } else if (roomState.getStatus() == UserStatus.YOUR_TURN) {
                        Logger.info("排队轮到了，需要直接进入游戏");
                        gameManager.requestGameStart(roomId, roomState.getGid());
                    }
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }

        @Override
        public void onLoginFailed(String message) {
            ToastUtils.show(DollLiveApplication.getInstance(), message);
        }
    };

    private LiveStateListener liveStateListener = new LiveStateListener() {
        @Override
        public void onLogoutSuccess() {
        }

        @Override
        public void onLogoutFailed(String message) {
        }
    };

    /**
     * The input is cleared only after the server accepts the chat, so a failed message stays in
     * the box while its error is shown.
     */
    private ChatListener chatListener = new ChatListener() {
        @Override
        public void onChatSuccess() {
            messageBoxLayout.setInputText("");
        }

        @Override
        public void onChatFailed(String message) {
            ToastUtils.show(DollLiveApplication.getInstance(), message);
        }
    };

    private MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageReceived(WsReceiveMsg.Message message) {
            // Messages for other rooms and null messages are ignored. Each accepted one becomes a
            // bullet comment positioned by its show time, narrowed to int, and is tracked with its
            // type and sender.
            if (paused) {
                return;
            }

            if (message != null && message.getRoomId() == roomId) {
                DanmuMessage danmuMessage = new DanmuMessage();
                danmuMessage.setText(message.getContent());
                danmuMessage.setPosition((int) message.getShowTime());
                danmuMessage.setType(message.getType());
                danmakuManager.addDanmaku(danmuMessage);
                EventTracker.trackDanmu(DollLiveRoomActivity.this, roomId, danmuMessage.getType(), message.getFrom());
            }
        }
    };

    /**
     * Shows the rain dialog 300 ms after the event; new Handler() binds to the looper of the
     * thread that delivers the callback.
     */
    private CouponListener couponListener = new CouponListener() {
        @Override
        public void onRedEnvelopeRain(final Coupon coupon) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HongBaoRainDialog hongRainDialog = new HongBaoRainDialog(DollLiveRoomActivity.this);
                    hongRainDialog.setCoupon(coupon);
                    hongRainDialog.showRain();
                }
            }, 300L);
        }
    };

    /**
     * Same dialog and 300 ms delay as couponListener, for the claw event.
     */
    private VoucherListener voucherListener = new VoucherListener() {
        @Override
        public void onClawRedEnvelope(final Coupon coupon) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HongBaoRainDialog hongRainDialog = new HongBaoRainDialog(DollLiveRoomActivity.this);
                    hongRainDialog.setCoupon(coupon);
                    hongRainDialog.showRain();
                }
            }, 300L);
        }
    };

    /**
     * Reply to requestGameReady from onGameStart: success refreshes the panel; failure toasts,
     * refreshes and opens recharge when the user lacks balance.
     */
    private GameReadyListener userEventListener = new GameReadyListener() {
        @Override
        public void onGameReady(int position) {
            refreshPanelState();
        }

        @Override
        public void onGameReadyFailed(String message, boolean hasBalance) {
            ToastUtils.show(DollLiveApplication.getInstance(), message);
            refreshPanelState();
            if (!hasBalance) {
                openRecharge("game_start_balance_not_enough");
            }
        }
    };

    /**
     * The int argument is not read; refreshPanelState rereads everything from the RoomState.
     */
    private BalanceListener balanceListener = new BalanceListener() {
        @Override
        public void onWaitingUpdated(int balance) {
            refreshPanelState();
        }
    };

    private GameStartListener gameStartListener = new GameStartListener() {
        @Override
        public void onLeftUpdated(int phase) {
            refreshPanelState();
        }
    };

    /**
     * Both outcomes refresh, since onUnsubscribe already set IDLE before sending and the panel
     * must follow whatever the RoomState holds now.
     */
    private QueueListener queueListener = new QueueListener() {
        @Override
        public void onUnsubscribeSuccess() {
            refreshPanelState();
        }

        @Override
        public void onUnsubscribeFailed(String message) {
            refreshPanelState();
        }
    };

    /**
     * Reply to the skip request from onGameContinue; both outcomes refresh the panel.
     */
    private GameEndListener gameEndListener = new GameEndListener() {
        @Override
        public void onSkipSuccess() {
            refreshPanelState();
        }

        @Override
        public void onSkipFailed(String message) {
            refreshPanelState();
        }
    };

    private GameErrorListener gameErrorListener = new GameErrorListener() {
        @Override
        public void onYourTurn(int code, String message) {
            refreshPanelState();
        }
    };

    /**
     * Reply to the start request sent by onGameQuit or by roomListener for YOUR_TURN. Failure
     * resets the state to IDLE, toasts and opens recharge when balance is lacking; success starts
     * the round timer, refreshes the balance and switches the live role.
     */
    private RechargeListener rechargeListener = new RechargeListener() {
        @Override
        public void onGameStartFailed(String message, boolean hasBalance) {
            WebSocketEventManager.RoomState roomState = WebSocketEventManager.getInstance().getRoomState(roomId);
            roomState.setStatus(UserStatus.IDLE);
            refreshPanelState();

            ToastUtils.show(DollLiveApplication.getInstance(), message);
            if (!hasBalance) {
                openRecharge("play_again_balance_not_enough");
            }
        }

        @Override
        public void onGameStarted(String message) {
            refreshPanelState();

            // 开始游戏倒计时
            startPlayCountdown();

            refreshBalance();

            ILiveController.getInstance().switchRoleToLiveGuest();
        }
    };

    /**
     * Added through addGamePlayListener; success does nothing, while failure refreshes the panel
     * and shows the server message.
     */
    private PlayAgainListener playAgainListener = new PlayAgainListener() {
        @Override
        public void onPlaySuccess() {

        }

        @Override
        public void onPlayFailed(String message) {
            refreshPanelState();
            ToastUtils.show(DollLiveApplication.getInstance(), message);
        }
    };

    /**
     * Any result first cancels the catch timeout and round timer, then branches on the success
     * code: 10 resets state and shows the copy dialog without reloading the room; 1 is a catch,
     * where doll type 1 also refetches the user and shows the credit dialog and any other type
     * shows the success dialog; anything else shows the failure dialog. Non-10 results reload the
     * room through onGameResultHandled.
     */
    private GameResultListener gameResultListener = new GameResultListener() {
        @Override
        public void onGameResult(WsGameResultMsg.Data data) {
            cancelCatchTimeout();

            // 取消正在进行中的倒计时
            cancelPlayCountdown();

            if (data.getSuccess() == 10) {
                // The state is removed, and the one getRoomState returns afterwards is set to
                // IDLE.
                gameManager.removeRoomState(roomId);
                gameManager.getRoomState(roomId).setStatus(UserStatus.IDLE);
                showPlayingUser(null);
                showCopyQqDialog();
            } else {

                if (data.getSuccess() == 1) {
                    // 抓取成功
                    if (data.getDoll().getType() == 1) {
                        UserInfoManager.getInstance().fetchUserInfo();
                        showCatchResultDialog(data, 10);
                    } else {
                        showGameResultDialog(true, data, 10);
                    }
                } else {
                    // 抓取失败
                    showGameResultDialog(false, data, 10);
                }

                onGameResultHandled(data);
            }
            refreshPanelState();
        }

        // Failure cancels the pending catch timeout, refreshes the panel and shows the server
        // message.
        @Override
        public void onGameResultFailed(String message) {
            cancelCatchTimeout();

            refreshPanelState();
            ToastUtils.show(DollLiveApplication.getInstance(), message);
        }
    };

    /**
     * Player changes update the playing-user view and the panel, which switches between panels 0
     * and 1 for an IDLE user.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPlayerUpdated(Player player) {
            showPlayingUser(player);
            refreshPanelState();
        }
    };

    /**
     * Reads the terminal id from the latest roomInfo, so this expects room data to have loaded
     * first.
     */
    private WatchingListener watchingListener = new WatchingListener() {
        @Override
        public void onWatchingUpdated(int count, List<WatchingAccount> users) {
            showWatchingUsers(count, roomInfo.getTerminalId(), users);
        }
    };

    /**
     * Added through addGameReconnectListener, so it receives replies to the reconnect request sent
     * by roomListener; both outcomes refresh the panel.
     */
    private CatchListener catchListener = new CatchListener() {
        @Override
        public void onReconnected(String gid) {
            refreshPanelState();
        }

        @Override
        public void onReconnectFailed(String message) {
            refreshPanelState();
            ToastUtils.show(DollLiveApplication.getInstance(), message);
        }
    };

    private CatchCreditDialog catchResultDialog;
    private ConfirmDialog copyQqDialog;

    /**
     * Playback start reveals the video view after 2000 ms, checking for null because onDestroy may
     * have released it in the meantime; going offline hides it at once.
     */
    private ILiveController.VideoPlayListener videoPlayListener = new ILiveController.VideoPlayListener() {

        @Override
        public void onVideoPlay() {
            // 延迟2s显示视频画面
            DollLiveApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null) {
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
            }, 2000);
        }

        @Override
        public void onVideoOffline() {
            if (videoView != null) {
                videoView.setVisibility(View.INVISIBLE);
            }
        }

    };

    /**
     * Runs 15 s after a catch unless gameResultListener cancels it. A round still in GAMING or
     * WAITING_RESULT is reset to IDLE; the live role is switched back to guest in either case.
     */
    private Runnable catchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("下爪超时了，恢复到空闲状态");
            WebSocketEventManager.RoomState roomState = WebSocketEventManager.getInstance().getRoomState(roomId);
            if (roomState.getStatus() == UserStatus.GAMING
                    || roomState.getStatus() == UserStatus.WAITING_RESULT) {
                roomState.setStatus(UserStatus.IDLE);
                refreshPanelState();
            }

            // 切换到观众角色
            switchToGuestRole();

        }
    };
    /**
     * Only logs plug state, 0 unplugged and 1 plugged; other values and intents without the state
     * extra are ignored.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", STATE_NONE);
                    if (state == STATE_NONE) {
                        Logger.info("耳机拔出");
                    } else if (state == STATE_ONE) {
                        Logger.info("耳机插入");
                    }
                }
            }
        }
    };

    /**
     * For music stream changes and ringer mode changes, recomputes the ratio with
     * SoundManager.getVolumeRatio and applies it to both channels; changes to other streams are
     * ignored. The max volume is read only for logging.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                int volumeType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, 0);
                int volumeValue = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0);
                int maxValume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volumeType == AudioManager.STREAM_MUSIC) {
                    Logger.debug("媒体音量有变化：streamType=%d, curVolume=%d, maxValume=%d", volumeType, volumeValue, maxValume);
                    float volume = SoundManager.getVolumeRatio(DollLiveRoomActivity.this);
                    volumeController.setVolume(volume, volume);
                }
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                Logger.debug("铃声模式有变化: ringerMode=%d, audioMode=%d"
                        , audioManager.getRingerMode(), audioManager.getMode());
                float volume = SoundManager.getVolumeRatio(DollLiveRoomActivity.this);
                volumeController.setVolume(volume, volume);
            }

        }
    };
    /**
     * Each dialog field holds its dialog while it may be showing; the matching dismiss method
     * clears it so the next show builds a new one.
     */
    private ConfirmDialog roomStatusDialog;
    private TextView countDownView;
    private MessageBoxLayout messageBoxLayout;
    private PlayingUserLayout playingUserLayout;
    private WatchingUserLayout watchingUserLayout;
    private TextView priceView;
    private TextView needConsumedPriceView;
    private TextView discountingNoticeView;
    private TextView networkStateView;
    private CatchResultDialog gameResultDialog;
    private ImageView dollImageView;

    private DanmuController danmakuManager;
    private View cameraSwitchButton;
    private GameControlLayout gameControlLayout;

    private TextView navLeftButton;
    private TextView navRightButton;
    private DanmakuView danmakuView;

    /**
     * Current camera mode; starts at 0 to match the setShowMode(MODE_ZERO) call in applyRoomInfo,
     * and the camera button toggles it between 0 and 1.
     */
    private int showMode = 0;
    /**
     * Index read by getCyclePhase; only its value modulo 4 matters.
     */
    private int cycleIndex;


}
