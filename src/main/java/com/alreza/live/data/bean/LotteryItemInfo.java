/*
 * Read-only Gson bean that holds only the prize image string.
 */
package com.alreza.live.data.bean;

/**
 * One lottery prize.
 */
public class LotteryItemInfo {
    private String image;

    public String getImage() {
        return image;
    }
}
