package com.alreza.live;

import com.alreza.live.base.BaseApplication;

public class DollLiveApplication extends BaseApplication {

    private static DollLiveApplication sInstance;

    public static DollLiveApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Start-up of the app's managers (crash handler, push, ...) goes here.
    }
}
