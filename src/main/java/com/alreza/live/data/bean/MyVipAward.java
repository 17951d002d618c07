/*
 * Pairs the award details for the vip and svip tiers, read from keys of those names.
 */
package com.alreza.live.data.bean;

public class MyVipAward {
    private MyVipAwardDetail vip;
    private MyVipAwardDetail svip;

    public MyVipAwardDetail getVip() {
        return vip;
    }

    public MyVipAwardDetail getSvip() {
        return svip;
    }
}
