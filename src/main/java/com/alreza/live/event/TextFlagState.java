/*
 * Pairs a boolean flag with optional text; the text stays null until setText is called, and both
 * fields can change later.
 */
package com.alreza.live.event;

public class TextFlagState {
    private boolean flag;
    private String text;

    public TextFlagState(boolean flag) {
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
