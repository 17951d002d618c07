/*
 * Opens a customer-service chat through the Hyphenate helpdesk SDK for a given user. openChat runs
 * a fixed sequence: initialize ChatClient and then UIProvider once, log in with the user's Easemob
 * credentials unless a session already exists, launch BaseChatActivity with visitor details, then
 * optionally send a welcome message. The initialized flag is the only state shared across calls,
 * and it gates both initialization and logout. Login and sending are asynchronous, so their
 * failures never reach the caller.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseApplication;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.mirror.R;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.ui.BaseChatActivity;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.VisitorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 客服管理器
 */

public class CustomerServiceManager {

    private static final CustomerServiceManager instance = new CustomerServiceManager();

    /**
     * Set once SDK init is attempted and cleared again if that init fails, so a failed init is
     * retried on the next call.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public static CustomerServiceManager getInstance() {
        return instance;
    }

    private CustomerServiceManager() {
    }

    /**
     * Always returns false and ignores isProcessing. The chat opens later, after any login
     * finishes, so the return value says nothing about whether it opened.
     */
    public boolean openChat(final Context context, final UserInfo userInfo, final String welcomeMessage, final boolean isProcessing) {
        initAndOpen(context, userInfo, welcomeMessage);
        return false;
    }

    private void initAndOpen(Context context, UserInfo userInfo, String welcomeMessage) {
        // getAndSet marks the manager as initialized before init runs. If ChatClient init returns
        // false, the flag is cleared and this call returns early, so a later call retries init.
        if (!initialized.getAndSet(true)) {
            ChatClient.Options options = new ChatClient.Options();
            options.setAppkey("YOUR_EASEMOB_APPKEY");
            options.setTenantId("YOUR_TENANT_ID");

            // UIProvider is initialized only after ChatClient init succeeds. A failed init opens
            // no chat and shows no message to the user.
            if (!ChatClient.getInstance().init(context, options)) {
                initialized.set(false);
                return;
            }

            UIProvider.getInstance().init(context);
        }
        loginAndOpen(context, userInfo, welcomeMessage);
    }

    private void loginAndOpen(final Context context, final UserInfo userInfo, final String welcomeMessage) {
        // Reuses any session left from an earlier login and opens the chat straight away. The
        // Easemob credentials in userInfo are used only when no session exists.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            Logger.info("Easemob already login, current user: %s", ChatClient.getInstance().currentUserName());
            startChatActivity(context, userInfo, welcomeMessage);
        } else {
            ChatClient.getInstance().login(userInfo.getEasemobUser(), userInfo.getEasemobPwd(), new Callback() {

                @Override
                public void onSuccess() {
                    Logger.info("Easemob login success. [account:%s]", userInfo.getEasemobUser());
                    startChatActivity(context, userInfo, welcomeMessage);
                }

                @Override
                public void onError(int code, String error) {
                    Logger.info("Easemob login fail. [account:%s]", userInfo.getEasemobUser());
                    // A failed login opens nothing; the only feedback is a toast, which is handed
                    // to DollLiveApplication.post instead of being shown from inside the SDK
                    // callback.
                    DollLiveApplication.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, R.string.toast_customer_service_login_fail);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    private void startChatActivity(Context context, UserInfo userInfo, String welcomeMessage) {
        String title = context.getString(R.string.menu_setting_customer_service);
        String currenGroupId = "YOUR_SERVICE_IM_NUMBER";

        // This VisitorInfo goes both into the chat intent and, through sendWelcomeMessage, into
        // the welcome message. The nickname fills both nickName and name.
        VisitorInfo info = new VisitorInfo();
        info.nickName(userInfo.getNickName());
        info.name(userInfo.getNickName());
        info.email(userInfo.getEmail());
        info.phone(userInfo.getPhone());

        List<String> vip = new ArrayList<>();
        vip.add("android");
        info.vip(vip);

        Intent intent = new IntentBuilder(context).setTargetClass(BaseChatActivity.class)
                .setServiceIMNumber(currenGroupId)
                .setVisitorInfo(info)
                .setTitleName(title)
                .setShowUserNick(true)
                .build();
        // Android refuses startActivity from a non-Activity context, such as the application
        // context, unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        sendWelcomeMessage(info, welcomeMessage);
    }

    private void sendWelcomeMessage(final VisitorInfo visitorInfo, final String welcomeMessage) {
        if (!TextUtils.isEmpty(welcomeMessage)) {
            // Only a non-empty welcomeMessage is sent; null and "" both skip it. Sending is
            // delayed by 1000 ms after the chat activity is started, not done at once.
            BaseApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Addressed to the same service IM number the chat screen opens, with the same
                    // VisitorInfo added as content.
                    Message txtSendMsg = Message.createTxtSendMessage(welcomeMessage, "YOUR_SERVICE_IM_NUMBER");
                    txtSendMsg.addContent(visitorInfo);
                    ChatClient.getInstance().chatManager().sendMessage(txtSendMsg);
                }
            }, 1000);
        }
    }

    /**
     * Does nothing unless an init was attempted and not rolled back. Any exception from the SDK is
     * swallowed and both callbacks only log, so callers get no result.
     */
    public void logout() {
        if (initialized.get()) {
            try {
                ChatClient.getInstance().logout(true, new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.debug("Easemob logout success");
                    }

                    @Override
                    public void onError(int code, String error) {
                        Logger.debug("Easemob logout fail");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
