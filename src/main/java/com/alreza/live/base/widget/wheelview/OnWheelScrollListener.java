package com.alreza.live.base.widget.wheelview;

/**
 * Told when a scroll of the wheel starts and when it has settled on an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
