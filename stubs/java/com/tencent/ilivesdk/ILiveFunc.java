// Stand-in for the Tencent iLive SDK (not served): time helper.
package com.tencent.ilivesdk;

public class ILiveFunc {
    public static long getCurrentSec() {
        return System.currentTimeMillis() / 1000;
    }
}
