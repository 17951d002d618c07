package com.alreza.live.data.bean;

/**
 * Status codes start at 2; no value here means 0 or 1.
 */
public interface MyDollStatus {
    //娃娃实时状态  2：待机，3：转换，4：申请，5：配送，6：待收货，7：待展示
    int STATUS_STORE = 2;    //待机
    int STATUS_CONVERT = 3;  //转换
    int STATUS_APPLY = 4;    //申请
    int STATUS_DELIVER = 5;  //配送
    int STATUS_RECEIPT = 6;  //待收货
    int STATUS_SHOWN = 7;    //待展示
}
