/*
 * Aggregated data for a user-center screen, filled by Gson. The top-level fields bind the
 * charge_txt, task_center_spot, asset, vip_brief, possessions and privilege keys to public fields
 * and to the static nested holders below.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserCenterInfo {

    /**
     * Has no SerializedName, so under default Gson naming it binds to the key "userInfo".
     */
    public UserInfo userInfo;
    @SerializedName("charge_txt")
    public String rechargeTips;
    @SerializedName("task_center_spot")
    public boolean taskDot;
    @SerializedName("asset")
    public MyAssetsInfo assetsInfo;
    @SerializedName("vip_brief")
    public MyVipInfo vipInfo;
    @SerializedName("possessions")
    public MyDollsInfo dollsInfo;
    @SerializedName("privilege")
    public MyPrivilege privilegeInfo;

    public static class MyDollsInfo {
        public int count;
        public List<String> covers;
    }

    public static class MyAssetsInfo {
        public int coupon;
        /**
         * unopen_coupon is a flag, separate from the integer coupon count.
         */
        @SerializedName("unopen_coupon")
        public boolean unopenCoupon;
        public int balance;
        public int credit;
    }

    /**
     * Five independent flags; permanent_coin, month_card and week_card map to forever, month and
     * week.
     */
    public static class MyPrivilege {
        public boolean vip;
        public boolean svip;
        @SerializedName("permanent_coin")
        public boolean forever;
        @SerializedName("month_card")
        public boolean month;
        @SerializedName("week_card")
        public boolean week;
    }
}
