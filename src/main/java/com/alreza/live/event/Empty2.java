/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.alreza.live.event;

public class Empty2 {
}
