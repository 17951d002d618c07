// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): keeps the settings; there is no Umeng push service to reach here, so registration and alias calls report failure on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugMode;
    private String mAppkey;
    private String mSecret;
    private String mChannel;
    private UmengNotificationClickHandler mClickHandler;
    private UmengMessageHandler mMessageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public void setAppkeyAndSecret(String appkey, String secret) {
        mAppkey = appkey;
        mSecret = secret;
    }

    public void setMessageChannel(String channel) {
        mChannel = channel;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void register(final IUmengRegisterCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service not reachable");
            }
        });
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        fail(callBack);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        fail(callBack);
    }

    private void fail(final UTrack.ICallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(false, "not registered");
            }
        });
    }
}
