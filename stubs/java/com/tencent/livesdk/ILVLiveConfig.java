// Stand-in for the Tencent LiveSDK (not served): live configuration holding the message listener.
package com.tencent.livesdk;

import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class ILVLiveConfig {
    private ILVLiveMsgListener mLiveMsgListener;

    public interface ILVLiveMsgListener {
        void onNewTextMsg(ILVText text, String senderId, TIMUserProfile userProfile);

        void onNewCustomMsg(ILVCustomCmd cmd, String senderId, TIMUserProfile userProfile);

        void onNewOtherMsg(TIMMessage message);
    }

    public ILVLiveConfig setLiveMsgListener(ILVLiveMsgListener listener) {
        mLiveMsgListener = listener;
        return this;
    }
}
