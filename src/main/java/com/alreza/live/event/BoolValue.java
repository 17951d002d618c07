/*
 * Holds one boolean that only the constructor can set.
 */
package com.alreza.live.event;

public class BoolValue {
    private boolean enabled;

    public BoolValue(boolean flag) {
        this.enabled = flag;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
