/*
 * An empty class with no state, so only its type carries meaning.
 */
package com.alreza.live.event;

public class Blank {
}
