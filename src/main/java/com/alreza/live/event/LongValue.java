/*
 * Mutable wrapper around one long value, readable and replaceable through its getter and setter.
 */
package com.alreza.live.event;

public class LongValue {
    private long value;

    public LongValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
