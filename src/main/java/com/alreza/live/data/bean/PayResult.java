package com.alreza.live.data.bean;

/**
 * Server answer to a payment status query.
 */
public class PayResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
