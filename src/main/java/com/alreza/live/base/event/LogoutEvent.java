package com.alreza.live.base.event;

/**
 * Posted on the EventBus when the account logs out.
 */
public class LogoutEvent {
}
