/*
 * A privilege level and an expiry string, read from the privilege and expire keys.
 */
package com.alreza.live.data.bean;

public class MyVipInfo {
    private int privilege;
    private String expire;

    public int getPrivilege() {
        return privilege;
    }

    public String getExpire() {
        return expire;
    }
}
