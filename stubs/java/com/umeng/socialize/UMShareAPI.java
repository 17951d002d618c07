// Stand-in for Umeng Share (not served): tells whether a platform's app is installed, and hands the
// result of a platform's share screen to the waiting listener (RESULT_OK: onResult, else onCancel).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * onActivityResult ignores the result intent and decides by resultCode alone, where the library
 * passes that data on to the platform's handler.
 */
public class UMShareAPI {
    static final int REQUEST_SHARE = 10103;
    private static UMShareAPI sInstance;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    static String packageOf(SHARE_MEDIA platform) {
        return platform.name().startsWith("WEIXIN") ? "com.tencent.mm" : "com.tencent.mobileqq";
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void awaitResult(SHARE_MEDIA platform, UMShareListener listener) {
        mPlatform = platform;
        mListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener listener = mListener;
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        mListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(mPlatform);
        } else {
            listener.onCancel(mPlatform);
        }
    }

    public void release() {
        mListener = null;
    }
}
