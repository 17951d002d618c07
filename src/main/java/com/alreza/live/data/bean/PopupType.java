/*
 * Two popup kind codes: 0 for TYPE_ONCE and 1 for TYPE_MULTIPLE.
 */
package com.alreza.live.data.bean;

public interface PopupType {
    int TYPE_ONCE = 0;
    int TYPE_MULTIPLE = 1;
}
