// Stand-in for the Geetest captcha SDK (not served): SDK log.
package com.geetest.sdk.Bind;

import android.util.Log;

public class GT3Log {
    public static void show(String tag, String msg) {
        Log.d(tag, msg);
    }
}
