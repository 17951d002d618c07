/*
 * Read-only Gson bean for a campaign. With no setters, every value comes only from JSON, with the
 * QR code URL under "qr_code_url".
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Share campaign: title, text, QR code and the inviter code.
 */
public class Campaign {
    private String title;
    private String content;
    @SerializedName("qr_code_url")
    private String qrCodeUrl;
    /**
     * Read from "inviter_id". It is zero when the key is absent, since Gson leaves int fields at
     * their default.
     */
    @SerializedName("inviter_id")
    private int inviterId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public int getInviterId() {
        return inviterId;
    }
}
