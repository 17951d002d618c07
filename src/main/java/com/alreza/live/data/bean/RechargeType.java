/*
 * Serializable, read-only bean with a pay channel's int type code, display name and cover image
 * string.
 */
package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * One pay channel (type selects it).
 */
public class RechargeType implements Serializable {
    private int type;
    private String name;
    private String cover;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
