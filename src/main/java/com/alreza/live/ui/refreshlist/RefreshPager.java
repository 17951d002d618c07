package com.alreza.live.ui.refreshlist;

/**
 * Holds the callback a pager hands each loaded page to.
 */
public class RefreshPager {

    public interface PageCallback<T> {
        void onLoaded(T data);
    }
}
