/*
 * Two booleans: the first is fixed at construction, the second starts false and is set through a
 * setter that returns this for chaining.
 */
package com.alreza.live.event;

public class FlagPair {
    private boolean enabled;
    private boolean selected;

    public FlagPair(boolean flag) {
        this.enabled = flag;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getSelected() {
        return selected;
    }

    public FlagPair setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
