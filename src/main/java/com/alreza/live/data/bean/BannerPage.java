/*
 * A page of banners that Gson fills from the "banners" key, or that code builds up through add and
 * addAll. Every list mutator resets the inherited count to the list size, so getData and the count
 * stay in step.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerPage extends DataPage<BannerInfo> {
    @SerializedName("banners")
    private List<BannerInfo> banners;

    public BannerPage(int page, int pageSize) {
        super(page, pageSize);
    }

    @Override
    public List<BannerInfo> getData() {
        return banners;
    }

    /**
     * The list is created lazily because a hand-built page, or JSON without "banners", leaves it
     * null. Example: an empty page plus one banner gives count 1.
     */
    public void add(BannerInfo info) {
        if (banners == null) {
            banners = new ArrayList<BannerInfo>();
        }
        banners.add(info);
        setCount(banners.size());
    }

    public void addAll(List<BannerInfo> list) {
        if (banners == null) {
            banners = new ArrayList<BannerInfo>();
        }
        banners.addAll(list);
        setCount(banners.size());
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    /**
     * The list must not be null, because the count is taken from its size straight away.
     */
    public void setBanners(List<BannerInfo> banners) {
        this.banners = banners;
        setCount(this.banners.size());
    }
}
