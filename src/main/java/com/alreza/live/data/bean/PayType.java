/*
 * Integer codes for the payment channel, with -1 as PAY_TYPE_UNKNOW.
 */
package com.alreza.live.data.bean;

public interface PayType {
    int PAY_TYPE_UNKNOW = -1;
    int PAY_TYPE_WECHAT = 0;
    int PAY_TYPE_ALIPAY = 1;
}
