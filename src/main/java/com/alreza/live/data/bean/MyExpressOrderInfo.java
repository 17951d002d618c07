/*
 * A shipping order parsed by Gson. It holds the recipients, ship way and ship number, status,
 * created and updated times as raw strings, a remark, the doll records the order covers, and for
 * card orders a card number and password. The ORDER_TYPE constants are the integer codes for the
 * type field.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyExpressOrderInfo {
    /**
     * Order type codes from 0 to 5, for comparing with getType.
     */
    public static final int ORDER_TYPE_DOLL = 0;
    public static final int ORDER_TYPE_GIFT_CARD = 1;
    public static final int ORDER_TYPE_GOODS = 2;
    public static final int ORDER_TYPE_PHONE_CARD = 3;
    public static final int ORDER_TYPE_VIRTUAL_CARD = 4;
    public static final int ORDER_TYPE_QQ = 5;

    private long id;
    /**
     * A nested object read from "receipt"; it is null when that key is absent.
     */
    @SerializedName("receipt")
    private Recipients recipients;
    @SerializedName("ship_way")
    private String shipWay;
    private int status;
    @SerializedName("created_time")
    private String createTime;
    @SerializedName("updated_time")
    private String updatedTime;
    @SerializedName("ship_no")
    private String shipNumber;
    private String remark;
    /**
     * Read from the "records" key by field name. Each DollRecord carries its own doll, id and
     * creation time.
     */
    private List<DollRecord> records;
    @SerializedName("type")
    private int type;
    /**
     * The card number and password come from card_number and card_pwd. They have getters but no
     * setters, so after parsing they can only be read.
     */
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("card_pwd")
    private String cardSecret;

    /**
     * type comes from the "type" key; it stays 0, which is ORDER_TYPE_DOLL, when that key is
     * missing.
     */
    public int getType() {
        return type;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardSecret() {
        return cardSecret;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Recipients getRecipients() {
        return recipients;
    }

    public void setRecipients(Recipients recipients) {
        this.recipients = recipients;
    }

    public String getShipWay() {
        return shipWay;
    }

    public void setShipWay(String shipWay) {
        this.shipWay = shipWay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShipNumber() {
        return shipNumber;
    }

    public void setShipNumber(String shipNumber) {
        this.shipNumber = shipNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<DollRecord> getRecords() {
        return records;
    }

    public void setRecords(List<DollRecord> records) {
        this.records = records;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }
}
