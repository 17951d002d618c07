/*
 * Holds no state at all; an instance can be told apart only by its class.
 */
package com.alreza.live.event;

public class Marker {
}
