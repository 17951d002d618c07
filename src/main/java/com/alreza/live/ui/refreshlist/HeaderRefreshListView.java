/*
 * Extends the refresh list so that headers and the list scroll together inside one
 * NestedScrollView. The parent constructor inflates the header layout through the overridden
 * getLayoutId. This constructor then finds the header container and the scroll view, turns off the
 * list's own nested scrolling, and calls loadMore when the scroll view reaches its bottom.
 * getScrollingView points the parent's pull-to-refresh check at the scroll view instead of the
 * list.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alreza.live.mirror.R;

/**
 * RefreshListView2 whose list scrolls under header views inside one NestedScrollView.
 * Layout view_header_refresh_list (a merge into this RelativeLayout): SwipeRefreshLayout
 * refresh_layout holding NestedScrollView nested_scroll_view holding a vertical LinearLayout with
 * FrameLayout header_container, RoundFrameLayout list_container (holding RecyclerView list, nested
 * scrolling off) and LoadingPage loading_page (wrap_content).
 */
public class HeaderRefreshListView extends RefreshListView2 {

    private NestedScrollView nestedScrollView;
    private ViewGroup headerContainer;

    public HeaderRefreshListView(Context context) {
        this(context, null);
    }

    public HeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = (ViewGroup) findViewById(R.id.header_container);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        // The outer scroll view moves headers and rows as one block, so the list itself takes no
        // part in nested scrolling.
        listView.setNestedScrollingEnabled(false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) turns false once the scroll view cannot move further
                // down, which is when the last loaded rows are on screen. loadMore's own guards
                // stop repeated requests while one is in flight.
                if (!v.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_header_refresh_list;
    }

    @Override
    protected View getScrollingView() {
        // Swipe refresh then starts only when the scroll view, not the inner list, is at its top.
        return findViewById(R.id.nested_scroll_view);
    }

    public void addHeader(View header) {
        headerContainer.addView(header);
    }

    public void addHeaderView(LinearLayout header) {
        addHeader(header);
    }

    public NestedScrollView getNestedScrollView() {
        return nestedScrollView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }
}
