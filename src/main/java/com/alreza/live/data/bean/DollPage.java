/*
 * A page of dolls that Gson fills from "dolls", with game_timeout read from the same response, or
 * that code builds up through add and addAll. Each list mutator resets the inherited count to the
 * list size, so the count always matches getData after any of them runs.
 */
package com.alreza.live.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DollPage extends DataPage<Doll> {
    @SerializedName("dolls")
    private List<Doll> dolls;
    @SerializedName("game_timeout")
    private int gameTimeout;

    public DollPage(int page, int pageSize) {
        super(page, pageSize);
    }

    @Override
    public List<Doll> getData() {
        return dolls;
    }

    /**
     * Creates the list on first use, which covers pages built by hand as well as JSON with no
     * "dolls" key. Example: two dolls followed by one more gives count 3.
     */
    public void add(Doll doll) {
        if (dolls == null) {
            dolls = new ArrayList<Doll>();
        }
        dolls.add(doll);
        setCount(dolls.size());
    }

    public void addAll(List<Doll> list) {
        if (dolls == null) {
            dolls = new ArrayList<Doll>();
        }
        dolls.addAll(list);
        setCount(dolls.size());
    }

    public List<Doll> getDolls() {
        return dolls;
    }

    /**
     * A null list fails here, because the count is read from its size right away.
     */
    public void setDolls(List<Doll> dolls) {
        this.dolls = dolls;
        setCount(this.dolls.size());
    }

    public int getGameTimeout() {
        return gameTimeout;
    }

    public void setGameTimeout(int gameTimeout) {
        this.gameTimeout = gameTimeout;
    }
}
