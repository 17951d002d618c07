// Stand-in for the Tencent LiveSDK (not served): joining a room succeeds on the main looper, the host's view is requested and its stream starts in the video view.
package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.av.sdk.AVView;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

/**
 * Room joins, quits and role changes never fail or contact a server here: each posts success to
 * the main looper, and a join reports one view for the host and renders its placeholder frame,
 * while onPause and onResume do nothing.
 */
public class ILVLiveManager {
    private static final ILVLiveManager sInstance = new ILVLiveManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ILVLiveConfig mConfig;
    private AVRootView mRootView;

    public static ILVLiveManager getInstance() {
        return sInstance;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void init(ILVLiveConfig config) {
        mConfig = config;
    }

    public void setAvVideoView(AVRootView view) {
        mRootView = view;
    }

    public void joinRoom(final int roomId, final ILVLiveRoomOption option, final ILiveCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ILiveRoomManager.getInstance().setRoomId(roomId);
                callBack.onSuccess(null);
                if (option.getRequestViewListener() != null) {
                    option.getRequestViewListener().onComplete(new String[]{option.getHostId()}, new AVView[]{new AVView()}, 1, 0, null);
                }
                if (mRootView != null) {
                    mRootView.getViewByIndex(0).render(option.getHostId());
                }
            }
        });
    }

    public void quitRoom(final ILiveCallBack callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ILiveRoomManager.getInstance().setRoomId(-1);
                callBack.onSuccess(null);
            }
        });
    }

    public void upToVideoMember(String role, boolean autoCamera, boolean autoMic, ILiveCallBack<ILVChangeRoleRes> callBack) {
        changeRole(callBack);
    }

    public void downToNorMember(String role, ILiveCallBack<ILVChangeRoleRes> callBack) {
        changeRole(callBack);
    }

    private void changeRole(final ILiveCallBack<ILVChangeRoleRes> callBack) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ILVChangeRoleRes());
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
        mRootView = null;
    }

    public void shutdown() {
        mRootView = null;
        mConfig = null;
        ILiveRoomManager.getInstance().setRoomId(-1);
    }
}
