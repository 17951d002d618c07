/*
 * Callbacks for removing an item by position and moving an item between positions.
 */
package com.alreza.live.widget.list;

public interface ItemTouchListener {
    void onItemDismiss(int position);
    boolean onItemMove(int fromPosition, int toPosition);
}
