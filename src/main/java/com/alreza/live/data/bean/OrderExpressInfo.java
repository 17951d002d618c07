/*
 * The read-only shipping state of one order: status, created and updated times, ship number, ship
 * way, remark and order id. Annotated fields are read from snake_case keys, and the rest use their
 * field names.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class OrderExpressInfo {
    private int status;
    /**
     * Both times are kept as the raw strings from the response and are not parsed.
     */
    @SerializedName("updated_time")
    private String updatedTime;
    @SerializedName("ship_no")
    private String shipNo;
    @SerializedName("created_time")
    private String createdTime;
    private String remark;
    @SerializedName("ship_way")
    private String shipWay;
    /**
     * Read as a long from "order_id".
     */
    @SerializedName("order_id")
    private long orderId;

    public int getStatus() {
        return status;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getShipNo() {
        return shipNo;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getShipWay() {
        return shipWay;
    }

    public long getOrderId() {
        return orderId;
    }
}
