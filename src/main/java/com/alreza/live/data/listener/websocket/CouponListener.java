package com.alreza.live.data.listener.websocket;

import com.alreza.live.data.bean.Coupon;

/**
 * A red-envelope rain arrived.
 */
public interface CouponListener {
    void onRedEnvelopeRain(Coupon coupon);
}
