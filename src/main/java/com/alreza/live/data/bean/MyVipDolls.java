/*
 * The vip and svip dolls together with a button text and command. Each is read from a snake_case
 * key into a read-only field.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class MyVipDolls {
    @SerializedName("vip_doll")
    private Doll vipDoll;
    @SerializedName("svip_doll")
    private Doll svipDoll;
    @SerializedName("btn_text")
    private String btnText;
    @SerializedName("btn_cmd")
    private String btnCmd;

    public Doll getVipDoll() {
        return vipDoll;
    }

    public Doll getSvipDoll() {
        return svipDoll;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBtnCmd() {
        return btnCmd;
    }
}
