package com.alreza.live.data.bean;

/**
 * Empty placeholder for responses that carry no data.
 */
public class Empty {
}
