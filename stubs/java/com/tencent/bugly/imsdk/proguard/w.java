// Stand-in for Bugly internals bundled in the IM SDK (not served): internal logger; logs a throwable.
package com.tencent.bugly.imsdk.proguard;

import android.util.Log;

public final class w {
    public static boolean a(Throwable t) {
        Log.w("CrashReport", t);
        return true;
    }
}
