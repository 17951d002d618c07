/*
 * Shipping fee terms parsed from JSON: the charge id as purchaseId, the count as minCount, a price
 * and freeCount. The class is Serializable so it can be passed whole.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpressFeeInfo implements Serializable {
    @SerializedName("charge_id")
    public int purchaseId;
    @SerializedName("count")
    public int minCount;
    @SerializedName("price")
    public float price;
    @SerializedName("free_count")
    public int freeCount;
}
