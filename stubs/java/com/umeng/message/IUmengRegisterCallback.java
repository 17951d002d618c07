// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): result of the device registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
