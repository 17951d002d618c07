// Stand-in for the Tencent iLive SDK (not served): result callback of login, room and role calls.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
