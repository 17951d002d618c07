// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): handler for notification clicks (none arrive here).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
