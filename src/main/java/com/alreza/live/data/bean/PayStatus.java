/*
 * Integer codes for a payment's state; above 0, each value is a distinct power of two.
 */
package com.alreza.live.data.bean;

public interface PayStatus {
    int PAY_STATUS_UNKNOW = -1;
    int PAY_STATUS_WAITING = 0;
    int PAY_STATUS_SUBMITED = 1;
    int PAY_STATUS_FINISHED = 2;
    int PAY_STATUS_FAILED = 4;
    int PAY_STATUS_CANCELED = 8;
}
