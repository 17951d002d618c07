/*
 * Calls onLoadMore when a RecyclerView scrolls to its end, then stays quiet until the adapter's
 * item count changes. The page it passes on is one more than the number of pages the current count
 * is judged to fill.
 */
package com.alreza.live.widget;

import android.support.v7.widget.RecyclerView;

import com.alreza.live.base.util.Logger;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int pageSize;
    private int totalItemCount;

    public EndlessScrollListener() {

    }

    public EndlessScrollListener(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        totalItemCount = recyclerView.getLayoutManager().getItemCount();
        if (totalItemCount != previousTotal) {

            if (pageSize > 0) {
                // Example: 45 items with a pageSize of 20 gives page 3, so page 4 is requested
                // next. Without a pageSize, each growth in count adds one page.
                currentPage = (int) Math.ceil((double) totalItemCount / pageSize);
            } else if (totalItemCount > previousTotal) {
                currentPage++;
            } else if (totalItemCount > 0) {
                currentPage = 1;
            } else {
                currentPage = 0;
            }

            loading = false;
            previousTotal = totalItemCount;
        }


        // A load that adds no items leaves loading true, so no further call is made until the
        // count changes.
        if (!loading && totalItemCount != 0) {
            if (isAtBottom(recyclerView)) {

                int nextPage = currentPage + 1;
                Logger.log("Load next page: %d, totalItemCount: %d", nextPage, totalItemCount);
                onLoadMore(nextPage, totalItemCount);
                loading = true;
            }
        }
    }

    public boolean isAtBottom(RecyclerView recyclerView) {
        int extent = recyclerView.computeVerticalScrollExtent();
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange() - extent;
        boolean atBottom;
        // When the content fits the viewport any non-zero offset counts as the bottom; otherwise
        // one pixel of slack is allowed, so a range of 1200 accepts an offset of 1199.
        if (range == 0) {
            atBottom = offset != 0;
        } else {
            atBottom = offset >= range - 1;
        }

        return atBottom;
    }

    public abstract void onLoadMore(int page, int totalItemCount);
}
