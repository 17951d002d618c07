/*
 * One posted show as returned in JSON, with public fields that Gson fills from keys such as
 * status, verified_at, verify_award and verify_comment. The EXTRA_* strings are key names for
 * passing a show or its id. The STATE_* constants, 0 to 3, give the meaning of the state field,
 * from pending through verified.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDetail {

    public static final String EXTRA_DETAIL = "show_detail";
    public static final String EXTRA_ID = "show_id";
    public static final int STATE_PENDING = 0;
    public static final int STATE_NOT_PASS = 1;
    public static final int STATE_REJECT = 2;
    public static final int STATE_VERIFIED = 3;
    @SerializedName("id")
    public int showId;
    @SerializedName("content")
    public String showContent;
    @SerializedName("created_time")
    public String createTime;
    @SerializedName("images")
    public List<String> showImages;
    @SerializedName("status")
    public int state;
    @SerializedName("order")
    public OrderShort orderShort;
    @SerializedName("verified_at")
    public String verifyTime;
    @SerializedName("verify_award")
    public int award;
    @SerializedName("verify_comment")
    public String comment;
    @SerializedName("account")
    public Account account;
}
