/*
 * The result of a delivery request parsed by Gson: the ship order id, whether payment is needed, a
 * price, and the charge id stored as purchaseId.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class DeliveryResult {
    @SerializedName("order_id")
    public long shipOrderId;
    @SerializedName("need_pay")
    public boolean needPay;
    @SerializedName("price")
    public float price;

    @SerializedName("charge_id")
    public int purchaseId;
}
