/*
 * Read-only id and name of a region; Serializable, so it can pass through Java object
 * serialization.
 */
package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * One province, city or district.
 */
public class RegionInfo implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
