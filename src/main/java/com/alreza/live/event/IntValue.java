/*
 * Mutable wrapper around one int value, readable and replaceable through its getter and setter.
 */
package com.alreza.live.event;

public class IntValue {
    private int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
