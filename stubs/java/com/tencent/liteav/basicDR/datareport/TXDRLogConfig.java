// Stand-in for the Tencent IM SDK (not served): remote log levels per module.
package com.tencent.liteav.basicDR.datareport;

import java.util.Map;

public class TXDRLogConfig {
    public Map<String, String> configs;
}
