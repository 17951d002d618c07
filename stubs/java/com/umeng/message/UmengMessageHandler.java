// Stand-in for Umeng Push (not served in a usable form: the 6.0.1 aar lacks setDebugMode/setAppkeyAndSecret/setMessageChannel/removeAlias and ships native libs): handler for arriving messages (none arrive here).
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
