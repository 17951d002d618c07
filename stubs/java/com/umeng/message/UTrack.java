// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): alias callback type.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
