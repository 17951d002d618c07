// Stand-in for the Tencent iLive SDK (not served): SDK log level switch.
package com.tencent.ilivesdk.core;

public class ILiveLog {
    public enum TILVBLogLevel { OFF }

    private static TILVBLogLevel sLevel;

    public static void setLogLevel(TILVBLogLevel level) {
        sLevel = level;
    }
}
