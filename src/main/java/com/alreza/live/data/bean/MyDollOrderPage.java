/*
 * One page of owned dolls. The list is read from either "dolls" or "possessions", and the user
 * from either "account" or "user", along with tips and a total count.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyDollOrderPage extends DataPage<MyDollOrder> {

    @SerializedName(value = "dolls", alternate = {"possessions"})
    private List<MyDollOrder> dolls;
    @SerializedName(value = "account", alternate = {"user"})
    private UserInfo account;
    @SerializedName("tips")
    public String tips;
    /**
     * Comes straight from "total_count" and is kept apart from the count inherited from the page
     * base class.
     */
    @SerializedName("total_count")
    private int totalCount;

    public List<MyDollOrder> getDolls() {
        return dolls;
    }

    /**
     * Replaces the list without touching the inherited count.
     */
    public void setDolls(List<MyDollOrder> dolls) {
        this.dolls = dolls;
    }

    @Override
    public List<MyDollOrder> getData() {
        return dolls;
    }

    public UserInfo getAccount() {
        return account;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
