package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * One reward item (prop) listed in a message or a recharge gift.
 */
public class RewardProp implements Serializable {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
