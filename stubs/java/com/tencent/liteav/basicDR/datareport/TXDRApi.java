// Stand-in for the Tencent IM SDK (not served): fetch of the remote log config; there is no report server here, so no config arrives.
package com.tencent.liteav.basicDR.datareport;

public class TXDRApi {
    public static TXDRLogConfig getLogConfig(String id, String userSig) {
        return null;
    }
}
