/*
 * Five states listed from IDLE through WAITING_RESULT; ordinal values follow this declaration
 * order.
 */
package com.alreza.live.data.bean;

public enum UserStatus {
    IDLE,
    SUBSCRIBED,
    YOUR_TURN,
    GAMING,
    WAITING_RESULT
}
