/*
 * Wraps one int code; the constructor accepts any int, not only the three constants declared here.
 */
package com.alreza.live.event;

public class Codes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_CANCELLED = -2;

    private int code;

    public Codes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
