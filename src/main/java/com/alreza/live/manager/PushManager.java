/*
 * Sets up the Umeng push agent and binds user ids to this device as aliases. init configures the
 * agent and installs the handlers. A notification click with a custom action and a custom message
 * both forward the message's custom payload to CommandDispatcher, while regular notifications are
 * built locally. init then registers the device, and on success adds the saved user's alias.
 * addAlias and removeAlias use pushAgent, so they need init to have run first.
 */
package com.alreza.live.manager;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alreza.live.AppConstants;
import com.alreza.live.CommandDispatcher;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.mirror.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * The same alias type is used for adding and removing, so a removal matches the earlier
     * binding.
     */
    private static final String ALIAS_TYPE = "wx";

    private static final PushManager INSTANCE = new PushManager();

    /**
     * Null until init runs.
     */
    private PushAgent pushAgent;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private PushManager() {

    }

    public void init(Context context) {
        pushAgent = PushAgent.getInstance(context);
        // 关闭调试模式
        pushAgent.setDebugMode(false);
        // 填入友盟appkey和secret
        pushAgent.setAppkeyAndSecret("YOUR_UMENG_APP_KEY", "YOUR_UMENG_APP_SECRET");
        // 设置渠道名
        pushAgent.setMessageChannel(AppConstants.channel);

        // Handles a notification click that carries a custom action by passing its custom string
        // to CommandDispatcher.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                Log.d(TAG, String.format("custom action: %s", uMessage.custom));
                CommandDispatcher.dispatch(uMessage.custom);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        // Custom messages go to CommandDispatcher with no notification, while other messages are
        // built into a notification by getNotification.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                Log.d(TAG, String.format("custom action: %s", uMessage.custom));
                CommandDispatcher.dispatch(uMessage.custom);
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Log.d(TAG, String.format("title:%s", uMessage.title));
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(uMessage.title);
                builder.setContentText(uMessage.text);
                builder.setSmallIcon(R.drawable.umeng_push_notification_default_small_icon);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));
                builder.setTicker(uMessage.ticker);
                // With auto-cancel the notification is dismissed when it is tapped.
                builder.setAutoCancel(true);
                return builder.build();
            }
        };
        pushAgent.setMessageHandler(messageHandler);

        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, String.format("push register success: %s",
                        deviceToken));

                // A user saved from an earlier session gets the alias bound again once the device
                // registers.
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    addAlias(String.valueOf(userInfo.getId()));
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.d(TAG, "push register failed");
            }
        });
    }

    /**
     * The outcome is only logged, and no caller is told whether the binding succeeded.
     */
    public void addAlias(String alias) {
        pushAgent.addAlias(alias, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, String.format("addAlias: %s, %s", isSuccess, message));
            }
        });
    }

    public void removeAlias(String alias) {
        pushAgent.removeAlias(alias, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, String.format("removeAlias: %s, %s", isSuccess, message));
            }
        });
    }
}
