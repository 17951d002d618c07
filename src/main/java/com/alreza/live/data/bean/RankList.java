/*
 * Ranking result read from JSON: the "top_rank" array becomes topRanks, and the "user" key holds
 * one more Rank kept outside that list.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankList {

    @SerializedName("top_rank")
    private List<Rank> topRanks;
    private Rank user;

    public List<Rank> getTopRanks() {
        return topRanks;
    }

    public Rank getUser() {
        return user;
    }
}
