/*
 * String status codes that an Alipay payment result is compared against, shared as interface
 * constants.
 */
package com.alreza.live.data.bean;

public interface AliPayStatus {
    String PAY_STATUS_SUCCESS = "9000";
    String PAY_STATUS_HANDLING = "8000";
    String PAY_STATUS_FAIL = "4000";
    String PAY_STATUS_DUPLICATE_REQUEST = "5000";
    String PAY_STATUS_CANCELED = "6001";
    String PAY_STATUS_NETWORK_ERROR = "6002";
    String PAY_STATUS_UNKNOWN = "6004";
}
