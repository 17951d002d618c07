/*
 * Read-only order fields whose names match the JSON keys as they stand, so none needs mapping
 * except package.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat prepay order fields for PayReq.
 */
public class WechatPayOrder {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword and cannot name a field, so the value lives in packageValue and
     * SerializedName maps it back.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
