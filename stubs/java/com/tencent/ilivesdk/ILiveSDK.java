// Stand-in for the Tencent iLive SDK (not served): keeps the application context given at init.
package com.tencent.ilivesdk;

import android.content.Context;

public class ILiveSDK {
    private static final ILiveSDK sInstance = new ILiveSDK();
    private Context mAppContext;

    public static ILiveSDK getInstance() {
        return sInstance;
    }

    public void initSdk(Context context, int sdkAppId, int accountType) {
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
