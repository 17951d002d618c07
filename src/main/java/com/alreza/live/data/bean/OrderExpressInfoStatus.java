/*
 * Express status codes from 0 to 4, from awarded through shown, as the comment below lists.
 */
package com.alreza.live.data.bean;

public interface OrderExpressInfoStatus {
    //	0:已领取,1:待发货,2:待收货,3:已处理,4:已展示
    int STATUS_AWARDED = 0;
    int STATUS_WAIT_SHIP = 1;
    int STATUS_WAIT_RECEIPT = 2;
    int STATUS_DEAL = 3;
    int STATUS_SHOWN = 4;
}
