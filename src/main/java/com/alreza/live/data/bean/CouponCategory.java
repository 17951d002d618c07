/*
 * Serializable coupon tab holding an id, a name, a status code and a sum. The name, status and sum
 * have setters and can be changed in code, while the id comes only from deserialization.
 */
package com.alreza.live.data.bean;

import java.io.Serializable;

/**
 * A coupon tab with its count.
 */
public class CouponCategory implements Serializable {
    private int id;
    private String name;
    private int status;
    private int sum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
