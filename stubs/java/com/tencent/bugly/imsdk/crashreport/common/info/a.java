// Stand-in for Bugly internals bundled in the IM SDK (not served): app info: its identity; no native crash handler here (C stays null).
package com.tencent.bugly.imsdk.crashreport.common.info;

import android.content.Context;

public class a {
    private static a sInstance;
    public String d;
    public com.tencent.bugly.imsdk.crashreport.a C;

    private a(Context context) {
        d = context.getPackageName();
    }

    public static synchronized a a(Context context) {
        if (sInstance == null) {
            sInstance = new a(context);
        }
        return sInstance;
    }

    public static synchronized a b() {
        return sInstance;
    }
}
