// Stand-in for the Tencent iLive SDK (not served): login is accepted locally and called back as success on the main looper.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Login always succeeds on the main looper without checking userSig or reaching a server; the
 * stored status listener is never called.
 */
public class ILiveLoginManager {
    private static final ILiveLoginManager sInstance = new ILiveLoginManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLogin;
    private String mUserId;
    private TILVBStatusListener mStatusListener;

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    public static ILiveLoginManager getInstance() {
        return sInstance;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        mStatusListener = listener;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public String getMyUserId() {
        return mUserId;
    }

    public void iLiveLogin(final String userId, String userSig, final ILiveCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserId = userId;
                mLogin = true;
                callBack.onSuccess(null);
            }
        });
    }

    public void iLiveLogout(final ILiveCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogin = false;
                callBack.onSuccess(null);
            }
        });
    }
}
