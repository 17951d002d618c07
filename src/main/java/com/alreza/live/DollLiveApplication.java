/*
 * Keeps a static reference to the application object and, at process start, initialises
 * CrashHandler, PushManager, ILiveController's SDK and FloatingMessageManager in that order.
 */
package com.alreza.live;

import com.alreza.live.base.BaseApplication;
import com.alreza.live.manager.FloatingMessageManager;
import com.alreza.live.manager.PushManager;
import com.tencent.ilive.ILiveController;

public class DollLiveApplication extends BaseApplication {

    private static DollLiveApplication sInstance;

    public static DollLiveApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // This runs first so that BaseApplication.getContext() already returns this app's context
        // while the steps below run.
        super.onCreate();
        // sInstance is null until this point, so getInstance() called before onCreate returns
        // null.
        sInstance = this;
        CrashHandler.getInstance().init(this);
        PushManager.getInstance().init(this);
        ILiveController.getInstance().initSDK(this);
        FloatingMessageManager.getInstance().init(this);
    }
}
