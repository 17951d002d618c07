package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.Coupon;

/**
 * A red envelope was caught in a claw room.
 */
public interface VoucherListener {
    void onClawRedEnvelope(Coupon coupon);
}
