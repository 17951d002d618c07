/*
 * VIP state from JSON: a list of type codes and a can_receive flag. isWeekVip and isMonthVip ask
 * hasType for codes 1 and 2.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipState {
    @SerializedName("vip_types")
    private List<Integer> mVipTypes;
    @SerializedName("can_receive")
    public boolean canReceive;

    public boolean isWeekVip() {
        return hasType(1);
    }

    public boolean isMonthVip() {
        return hasType(2);
    }

    /**
     * Linear scan that returns false on a null list; type == vipType unboxes each Integer, so a
     * null element throws NullPointerException.
     */
    private boolean hasType(int vipType) {
        if (mVipTypes != null) {
            for (Integer type : mVipTypes) {
                if (type == vipType) {
                    return true;
                }
            }
        }
        return false;
    }
}
