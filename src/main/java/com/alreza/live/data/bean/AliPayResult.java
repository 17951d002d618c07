package com.alreza.live.data.bean;

import java.util.Map;

/**
 * Result map of the Alipay SDK's payV2: resultStatus "9000" means paid.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
