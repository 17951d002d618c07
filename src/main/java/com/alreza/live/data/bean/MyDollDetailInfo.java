/*
 * Read-only details of one owned doll, parsed by Gson. Annotated fields come from snake_case keys,
 * for example the type from "d_type". Every other field is read from a key with its own name, such
 * as cover, status, creditNo or qq. Nested express info and card info are separate objects, and
 * each stays null when its key is missing.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class MyDollDetailInfo {
    private String cover;
    private String source;
    private String title;
    @SerializedName("created_time")
    private String createdTime;
    @SerializedName("d_type")
    private int type;
    private int status;
    private int count;
    @SerializedName("deposit_days")
    private int depositDays;
    @SerializedName("valid_days")
    private int validDays;
    @SerializedName("exchange_amount")
    private int exchangeAmount;
    /**
     * A nested object that is null when the response has no "express_info", so readers should
     * check it first.
     */
    @SerializedName("express_info")
    private OrderExpressInfo orderExpressInfo;
    @SerializedName("is_gift")
    private boolean isGift;
    /**
     * creditNo and creditPwd have no annotation, so their JSON keys are exactly these camelCase
     * names.
     */
    private String creditNo;
    private String creditPwd;
    private VirtualCardInfo card;
    private String qq;
    /**
     * privilege and the other int fields stay 0 when their key is absent, so 0 cannot be told
     * apart from a missing value.
     */
    private int privilege;

    public String getCover() {
        return cover;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getDepositDays() {
        return depositDays;
    }

    public int getValidDays() {
        return validDays;
    }

    public int getExchangeAmount() {
        return exchangeAmount;
    }

    public OrderExpressInfo getOrderExpressInfo() {
        return orderExpressInfo;
    }

    public boolean isGift() {
        return isGift;
    }

    public String getCreditNo() {
        return creditNo;
    }

    public String getCreditPwd() {
        return creditPwd;
    }

    public VirtualCardInfo getCard() {
        return card;
    }

    /**
     * Returns the value read from the "qq" key.
     */
    public String getQQ() {
        return qq;
    }

    public int getPrivilege() {
        return privilege;
    }
}
