/*
 * Maps integer status codes to fixed labels, returning an empty string for any code outside a
 * table.
 */
package com.alreza.live.util;

import com.alreza.live.data.bean.MyDollStatus;

/**
 * Labels of the order statuses (OrderExpressInfoStatus) and the doll statuses (MyDollStatus).
 */
public class StatusTextUtil {

    /** OrderExpressInfoStatus 0..4 */
    private static final String[] ORDER_LABELS = {"已领取", "待发货", "待收货", "已处理", "已展示"};
    /** MyDollStatus 2..7 */
    private static final String[] DOLL_LABELS = {"待机", "转换", "申请", "配送", "待收货", "待展示"};

    public static String getStatusLabel(int status) {
        return status >= 0 && status < ORDER_LABELS.length ? ORDER_LABELS[status] : "";
    }

    public static String getExchangeStatusLabel(int status) {
        // Codes are shifted by STATUS_STORE, so that constant picks the first doll label and
        // STATUS_STORE + 5 the last; anything else gives "".
        int index = status - MyDollStatus.STATUS_STORE;
        return index >= 0 && index < DOLL_LABELS.length ? DOLL_LABELS[index] : "";
    }
}
