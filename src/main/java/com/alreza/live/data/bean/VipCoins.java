/*
 * Holds a single integer read from the JSON key "reward".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class VipCoins {
    @SerializedName("reward")
    public int reward;
}
