/*
 * Pair of card number and key strings, exposed through getters only.
 */
package com.alreza.live.data.bean;

public class VirtualCardInfo {
    private String no;
    private String key;

    public String getNo() {
        return no;
    }

    public String getKey() {
        return key;
    }
}
