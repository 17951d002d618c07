/*
 * Gson bean for one page of coupons. The "coupons" list is returned by getData, so DataPage
 * helpers such as isEmpty work on it. The page also carries per-tab counts and a flag for unopened
 * coupons.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged coupons from "coupons", with the per-tab counts in "title_sum".
 */
public class CouponPage extends DataPage<Coupon> {
    @SerializedName("coupons")
    private List<Coupon> coupons;
    /**
     * Null when "title_sum" is missing, so callers must check it before reading any count.
     */
    @SerializedName("title_sum")
    private TitleSumBean titleSumBean;
    /**
     * False when the JSON omits "has_unopen_coupon".
     */
    @SerializedName("has_unopen_coupon")
    private boolean hasUnopenCoupon;

    /**
     * getData and getCoupons return the same list, which is null when the "coupons" key is absent.
     */
    @Override
    public List<Coupon> getData() {
        return coupons;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public TitleSumBean getTitleSumBean() {
        return titleSumBean;
    }

    public boolean hasUnopenCoupon() {
        return hasUnopenCoupon;
    }

    /**
     * Counts shown on the first, second and third tab.
     */
    public static class TitleSumBean {
        /**
         * Each count is zero when its key is missing from the JSON.
         */
        @SerializedName("first_count")
        private int firstCount;
        @SerializedName("second_count")
        private int secondCount;
        @SerializedName("third_count")
        private int thirdCount;

        public int getFirstCount() {
            return firstCount;
        }

        public int getSecondCount() {
            return secondCount;
        }

        public int getThirdCount() {
            return thirdCount;
        }
    }
}
