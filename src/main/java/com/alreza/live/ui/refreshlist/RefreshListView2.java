/*
 * Drives a paged list. setRefreshHandler installs a RefreshListAdapter2 that supplies the recycler
 * adapter, layout manager and decoration, then loads page 1. load gets a RefreshCallback from the
 * handler and has the handler fetch the page. The callback comes back through onPageLoaded or
 * onPageFailed, which update the adapter, the loading page and the swipe spinner. Only one request
 * is tracked at a time, and a result from any other callback is dropped.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.RoundFrameLayout;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh paged list: the handler loads page 1 on refresh and the next page when the list
 * is scrolled to its end; the LoadingPage covers the list while page 1 loads, is empty or fails.
 * Layout view_refresh_list (a merge into this RelativeLayout): SwipeRefreshLayout refresh_layout
 * holding RoundFrameLayout list_container holding RecyclerView list; LoadingPage loading_page
 * over them, all match_parent.
 */
public class RefreshListView2 extends RelativeLayout {

    /**
     * A page that returns fewer items than this marks the end of the data.
     */
    public static final int PAGE_SIZE = 20;

    protected SwipeRefreshLayout refreshLayout;
    protected RoundFrameLayout listContainer;
    protected RecyclerView listView;
    protected LoadingPage loadingPage;

    private RefreshListAdapter2 handler;
    private BaseRecyclerAdapter recyclerAdapter;
    /**
     * The callback of the request in flight, or null. loadMore starts nothing while it is set, and
     * results are accepted only from this exact instance.
     */
    private RefreshCallback current;
    private RecyclerView.ItemDecoration itemDecoration;
    private int page;
    /**
     * Starts false, so loadMore does nothing until page 1 has come back full.
     */
    private boolean hasMore;

    public RefreshListView2(Context context) {
        this(context, null);
    }

    public RefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates through the overridable getLayoutId before the lookups below, so a subclass
        // layout must contain the same ids.
        inflate(context, getLayoutId(), this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listContainer = (RoundFrameLayout) findViewById(R.id.list_container);
        listView = (RecyclerView) findViewById(R.id.list);
        loadingPage = (LoadingPage) findViewById(R.id.loading_page);
        loadingPage.setVisibility(GONE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        loadingPage.setCallback(new LoadingPage.ResultCallback() {
            @Override
            public void onResult(LoadingPage.LoadResult result) {
                // Every result the loading page reports reloads page 1.
                refresh();
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // The swipe gesture starts only when the scrolling view cannot scroll further up;
                // subclasses choose that view through getScrollingView.
                return getScrollingView().canScrollVertically(-1);
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll step once the end is reached; loadMore's guards keep this
                // to one request at a time.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    protected View getScrollingView() {
        return listView;
    }

    protected int getLayoutId() {
        return R.layout.view_refresh_list;
    }

    public void setRefreshHandler(RefreshListAdapter2 handler) {
        if (this.handler != null) {
            // Drops the old handler's request so that its late result cannot land in the new
            // adapter, then lets the old handler release.
            cancelLoading();
            this.handler.onDetach(this);
        }
        this.handler = handler;
        recyclerAdapter = handler.createLoadingView(getContext());
        recyclerAdapter.setItemClickListener(handler);
        if (itemDecoration != null) {
            listView.removeItemDecoration(itemDecoration);
        }
        // The old decoration is removed first so that switching handlers never stacks decorations.
        RecyclerView.ItemDecoration decoration = handler.createItemDecoration();
        itemDecoration = decoration;
        if (decoration != null) {
            listView.addItemDecoration(decoration);
        }
        listView.setLayoutManager(handler.createLayoutManager());
        listView.setAdapter(recyclerAdapter);
        handler.onAttach(this);
        refresh();
    }

    /**
     * Loads page 1 again; its result replaces what the list shows.
     */
    public void refresh() {
        if (handler == null) {
            return;
        }
        handler.clearState();
        load(1);
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
        refresh();
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Drops the request in flight: its result, when it comes, is ignored.
     */
    public void cancelLoading() {
        current = null;
        refreshLayout.setRefreshing(false);
    }

    protected void loadMore() {
        // Requires a handler, no request in flight, a full last page and the handler's consent.
        // For example, after page 2 returned 20 items, this asks for page 3.
        if (handler != null && current == null && hasMore && handler.hasMore()) {
            load(page + 1);
        }
    }

    private void load(int pageIndex) {
        // The full loading state shows only on a first load into an empty list. A visible swipe
        // spinner already shows progress, and a refresh of a filled list keeps the old rows on
        // screen.
        if (pageIndex == 1 && recyclerAdapter.getItemCount() == 0 && !refreshLayout.isRefreshing()) {
            loadingPage.showLoading();
        }
        // current is replaced before the request starts, so an answer given synchronously inside
        // bindHolder still matches, and the previous request's result becomes stale.
        current = handler.createPageHolder(this, pageIndex);
        handler.bindHolder(pageIndex, PAGE_SIZE, current);
    }

    void onPageLoaded(RefreshCallback callback, Object result) {
        // Results that arrive after cancelLoading, after a newer load or after a handler change
        // fail this identity check and are ignored.
        if (callback != current) {
            return;
        }
        current = null;
        refreshLayout.setRefreshing(false);
        page = callback.page;
        DataPage data = (DataPage) result;
        // A null page or a null item list counts as an empty page.
        List items = data == null || data.getData() == null ? new ArrayList() : data.getData();
        // Exactly PAGE_SIZE items still counts as more. 20 items let the next page be requested,
        // and 19 stop loading; if the next page then comes back empty, loading also ends.
        hasMore = items.size() >= PAGE_SIZE;
        if (page == 1) {
            recyclerAdapter.replaceAll(items);
        } else {
            recyclerAdapter.addAll(items);
        }
        // Only an empty first page shows the no-data state; an empty later page leaves the loaded
        // rows as they are.
        if (page == 1 && items.isEmpty()) {
            loadingPage.showResultFor(LoadingPage.LoadResult.NO_DATA);
        } else {
            loadingPage.hideLoading();
        }
        if (items.isEmpty()) {
            handler.bindItem(this, page);
        }
        if (data != null) {
            handler.bindItemData(this, page, data);
        }
    }

    void onPageFailed(RefreshCallback callback) {
        if (callback != current) {
            return;
        }
        current = null;
        refreshLayout.setRefreshing(false);
        // A failed later page keeps its rows on screen, and because current is cleared, the next
        // scroll to the end retries it. The fail state shows only when nothing is displayed.
        if (callback.page == 1 && recyclerAdapter.getItemCount() == 0) {
            loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    public RoundFrameLayout getListContainer() {
        return listContainer;
    }

    public LoadingPage getLoadingPage() {
        return loadingPage;
    }

    public BaseRecyclerAdapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    /**
     * Hands one page's result back to the list view it was requested for.
     */
    public static class RefreshCallback<T> implements DataCallback<T> {
        final RefreshListView2 listView;
        final int page;

        /**
         * The second argument is stored as the page number, which onPageLoaded and onPageFailed
         * read back.
         */
        public RefreshCallback(RefreshListView2 listView, int viewType) {
            this.listView = listView;
            this.page = viewType;
        }

        @Override
        public void onSuccess(T data) {
            listView.onPageLoaded(this, data);
        }

        @Override
        public void onError(Throwable e) {
            listView.onPageFailed(this);
        }
    }
}
