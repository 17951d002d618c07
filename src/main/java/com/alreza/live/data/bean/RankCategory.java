/*
 * Serializable tab bean with a name and an int type code. Both have setters, so the tab list can
 * be built in code rather than only parsed.
 */
package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * A ranking tab; type selects the ranking.
 */
public class RankCategory implements Serializable {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
