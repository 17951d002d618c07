/*
 * Vip page data parsed by Gson: the current credit, the vip and svip credit levels, a bottom text
 * and command, the user, and the privilege. It also holds the member fields below: expiry days,
 * award, vip dolls and description.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

public class MyVipDetail {
    /**
     * credit, user, privilege and award have no annotation, so their JSON keys are these field
     * names.
     */
    private int credit;
    @SerializedName("vip_credit")
    private int vipCredit;
    @SerializedName("svip_credit")
    private int svipCredit;
    @SerializedName("bottom_text")
    private String bottomText;
    @SerializedName("bottom_cmd")
    private String bottomCmd;
    private UserInfo user;
    private int privilege;
    //接下来是我是VIP
    @SerializedName("expire_days")
    private int expireDays;
    /**
     * award and vipDolls are nested objects, and each is null when its key is missing from the
     * response.
     */
    private MyVipAward award;
    @SerializedName("vip_dolls")
    private MyVipDolls vipDolls;
    @SerializedName("vip_description")
    private String vipDescription;

    public int getCredit() {
        return credit;
    }

    public int getVipCredit() {
        return vipCredit;
    }

    public int getSvipCredit() {
        return svipCredit;
    }

    public int getPrivilege() {
        return privilege;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public UserInfo getUser() {
        return user;
    }

    public MyVipAward getAward() {
        return award;
    }

    public MyVipDolls getVipDolls() {
        return vipDolls;
    }

    public String getVipDescription() {
        return vipDescription;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getBottomCmd() {
        return bottomCmd;
    }
}
