/*
 * Hosts four tab fragments that take turns in one container and binds the web socket service. Once
 * the service is bound, the singleton event manager gets it and the doll-update and error
 * listeners are registered. Doll updates go to the catch fragment on the UI thread; an error shows
 * a toast and logs the account out. EventBus events reload fragments, switch to the me tab, set
 * list filters or show a notification dialog once per message. The tab comes from an intent extra
 * in both onCreate and onNewIntent, and a second back press within two seconds leaves the screen.
 */
package com.alreza.live.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.alreza.live.CommandDispatcher;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.listener.websocket.DollsUpdateListener;
import com.alreza.live.data.listener.websocket.KickedOutListener;
import com.alreza.live.data.bean.Message;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.event.Blank;
import com.alreza.live.event.FlagPair;
import com.alreza.live.event.IntTriple;
import com.alreza.live.event.Marker;
import com.alreza.live.event.MessageState;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.CampaignTimerManager;
import com.alreza.live.manager.CustomerServiceManager;
import com.alreza.live.manager.DialogManager;
import com.alreza.live.manager.FloatingMessageManager;
import com.alreza.live.manager.MessageManager;
import com.alreza.live.manager.PopupManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.manager.WebSocketEventManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.DollFragment;
import com.alreza.live.ui.HomeFragment;
import com.alreza.live.ui.ShowListFragment;
import com.alreza.live.ui.UserFragment;
import com.alreza.live.ui.dialog.DiscountHalfPriceDialog;
import com.alreza.live.websocket.WebSocketService;
import com.alreza.live.widget.RedDotImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * The tab indices are not in screen order (shop 1, me 2, show 3); selectTabByIndex sends any
     * other value to the catch tab.
     */
    public static final String TAB_EXTRA = "extra_tab";
    
    public static final int TAB_CATCH = 0;
    
    public static final int TAB_SHOP = 1;
    
    public static final int TAB_SHOW = 3;
    
    public static final int TAB_ME = 2;
    
    /**
     * onActivityResult checks this code, and only RESULT_OK for it reloads the user.
     */
    private static final int REQUEST_CODE = 1000;
    
    /**
     * Null until the service connects, so registerListeners and unregisterListeners check it
     * first.
     */
    private WebSocketEventManager webSocketManager;
    
    private DollFragment catchFragment;
    
    private HomeFragment shopFragment;
    
    private ShowListFragment showFragment;
    
    private UserFragment meFragment;
    
    private RedDotImageView tabCatch;
    
    private RedDotImageView tabShop;
    
    private RedDotImageView tabShow;
    
    private RedDotImageView tabMe;
    
    /**
     * Null before the first switchTab call, so that call always swaps in a fragment.
     */
    private View currentTab;
    
    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long lastBackPressTime;
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceIBinder) {
            WebSocketService.LocalBinder localBinder = (WebSocketService.LocalBinder) serviceIBinder;
            WebSocketService service = localBinder.getService();
            webSocketManager = WebSocketEventManager.getInstance();
            webSocketManager.setWebSocketService(service);
            // Listeners can only be registered here, because webSocketManager is assigned just
            // above.
            registerListeners();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
        
        }
    };
    
    private DollsUpdateListener dollsListener = new DollsUpdateListener() {
        @Override
        public void onDollsUpdated(final List<WsUpdateDollsMsg.Data> dolls) {
            // The update is posted to the UI thread before it touches the fragment.
            if (catchFragment != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        catchFragment.updateDolls(dolls);
                    }
                });
            }
        }
    };
    
    private KickedOutListener messageListener = new KickedOutListener() {
        @Override
        public void onKickedOut(String errorMessage) {
            ToastUtils.showToast(getBaseContext(), errorMessage);
            AccountManager.getInstance().logout();
        }
    };
    
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // BIND_AUTO_CREATE creates the service if it is not already running; onDestroy unbinds it.
        bindService(WebSocketService.createIntent(getBaseContext()), serviceConnection, BIND_AUTO_CREATE);
        registerEventBus();
        // handleIntent reports handled for any non-null intent, and a missing extra falls back to
        // TAB_CATCH, so this fallback runs only for a null intent.
        if (!handleIntent(getIntent())) {
            switchTab(tabCatch);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    
    private boolean handleIntent(Intent intent) {
        boolean handled = false;
        if (intent != null) {
            int tab = intent.getIntExtra(TAB_EXTRA, TAB_CATCH);
            selectTabByIndex(tab);
            handled = true;
        }
        
        return handled;
    }
    
    public void registerEventBus() {
        FloatingMessageManager.getInstance().attachToActivity(this);
    }
    
    private void registerListeners() {
        if (webSocketManager != null) {
            webSocketManager.addDollsListener(dollsListener);
            webSocketManager.addKickedOutListener(messageListener);
        }
    }
    
    private void unregisterListeners() {
        if (webSocketManager != null) {
            webSocketManager.removeDollsListener(dollsListener);
            webSocketManager.removeKickedOutListener(messageListener);
        }
    }
    
    private void initViews() {
        catchFragment = new DollFragment();
        shopFragment = new HomeFragment();
        showFragment = new ShowListFragment();
        meFragment = new UserFragment();
        
        tabCatch = (RedDotImageView) findView(R.id.tab_catch);
        tabCatch.setOnClickListener(this);
        tabShop = (RedDotImageView) findView(R.id.tab_shop);
        tabShop.setOnClickListener(this);
        tabShow = (RedDotImageView) findView(R.id.tab_show);
        tabShow.setOnClickListener(this);
        tabMe = (RedDotImageView) findView(R.id.tab_me);
        tabMe.setOnClickListener(this);
        
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The red dot shows only when user info exists, the me tab has never been opened, and the
        // user has no phone number.
        boolean showRedDot = userInfo != null && !SettingsManager.getInstance().isEverClickMe() && TextUtils.isEmpty(userInfo.getPhone());
        tabMe.setRedDotVisible(showRedDot);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new intent so later getIntent calls return it instead of the one
        // from launch.
        setIntent(intent);
        handleIntent(intent);
    }

    private void refreshUserInfo() {
        ApiManager.getInstance().refreshUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                meFragment.reloadUser();
                catchFragment.reload();
                shopFragment.reload();
            }
            
            @Override
            public void onError(Throwable e) {
            }
        });
    }
    
    @Subscribe
    public void onEventMainThread(Blank event) {
        switchTab(tabMe);
    }
    
    @Subscribe
    public void onEventMainThread(FlagPair event) {
        // When enabled, the fragments reload at once; otherwise fresh user info is fetched first
        // and they reload on success, and errors are ignored.
        if (event.getEnabled()) {
            meFragment.reloadUser();
            catchFragment.reload();
            shopFragment.reload();
        } else {
            refreshUserInfo();
        }
    }
    
    public DollFragment getPageController() {
        return catchFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Marker event) {
        catchFragment.getContentView().refresh();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntTriple event) {
        catchFragment.getContentView().updatePageStatus(event.getFirst(), event.getSecond(), event.getThird());
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageState event) {
        catchFragment.getContentView().setMsgDotVisible(event.getEnabled());
        if (meFragment.getUserView() != null) {
            meFragment.getUserView().setMsgDotVisible(event.getEnabled());
        }
        // The dialog needs the enabled flag, a message, and a false result from
        // checkAndMarkMessage for that message id.
        if (event.getEnabled() && event.getMessage() != null && !MessageManager.getInstance().checkAndMarkMessage(event.getMessage().getId())) {
            showNotificationDialog(event.getMessage());
        }
    }
    
    private void showNotificationDialog(final Message message) {
        DiscountHalfPriceDialog dialog = new DiscountHalfPriceDialog(this, new DiscountHalfPriceDialog.DiscountListener() {
            @Override
            public String getTitle() {
                return message.getTitle();
            }
            
            @Override
            public String getLabel() {
                return message.getContent();
            }
            
            @Override
            public String getRightButtonText() {
                return message.getBtn();
            }
            
            @Override
            public void onLeftClick() {}
            
            @Override
            public void onRightClick() {
                // Only the right button acts, by dispatching the message's command.
                CommandDispatcher.dispatch(message.getCommand());
            }
        });
        DialogManager.getInstance().showDialog(DialogManager.DialogType.notification_msg, dialog);
    }
    
    @Override
    public void onBackPressed() {
        // For example, a press at 10000 ms shows the toast, and a press at 11500 ms is within 2000
        // ms and exits; a press at 12500 ms would show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_back_press_one_more_time);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        PopupManager.getInstance().showPopups(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Listeners are removed before unbindService so the manager no longer calls back into this
        // activity.
        super.onDestroy();
        CampaignTimerManager.getInstance().stopTimer();
        WebSocketEventManager.getInstance().clearRoomStates();
        DialogManager.getInstance().dismissAll();
        unregisterListeners();
        unbindService(serviceConnection);
        CustomerServiceManager.getInstance().logout();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //更新个人信息
            meFragment.reloadUser();
        }
    }
    
    @Override
    public void onClick(View v) {
        switchTab(v);
    }
    
    private void selectTabByIndex(int index) {
        if (index == TAB_SHOP) {
            switchTab(tabShop);
        } else if (index == TAB_ME) {
            switchTab(tabMe);
        } else if (index == TAB_SHOW) {
            switchTab(tabShow);
        } else {
            switchTab(tabCatch);
        }
    }
    
    private void switchTab(View tabView) {
        // Choosing the current tab again does nothing. commitAllowingStateLoss lets the swap go
        // through even after the activity state has been saved.
        if (currentTab != tabView) {
            if (currentTab != null) {
                currentTab.setSelected(false);
            }
            
            FragmentManager fm = getSupportFragmentManager();
            if (tabView == tabCatch) {
                fm.beginTransaction().replace(R.id.frame_container, catchFragment).commitAllowingStateLoss();
                tabCatch.setSelected(true);
            } else if (tabView == tabShop) {
                fm.beginTransaction().replace(R.id.frame_container, shopFragment).commitAllowingStateLoss();
                tabShop.setSelected(true);
            } else if (tabView == tabShow) {
                fm.beginTransaction().replace(R.id.frame_container, showFragment).commitAllowingStateLoss();
                tabShow.setSelected(true);
            } else if (tabView == tabMe) {
                fm.beginTransaction().replace(R.id.frame_container, meFragment).commitAllowingStateLoss();
                tabMe.setSelected(true);
                // The first visit to the me tab stores the flag and hides the red dot, and
                // initViews reads that flag on later launches.
                SettingsManager.getInstance().setEverClickMe(true);
                tabMe.setRedDotVisible(false);
            }
            
            currentTab = tabView;
        }
    }
    
    public DollFragment getCatchFragment() {
        return catchFragment;
    }
}
