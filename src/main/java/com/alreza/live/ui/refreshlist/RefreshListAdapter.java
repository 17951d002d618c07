/*
 * Maps RefreshListAdapter2's callbacks onto simpler hooks. createLoadingView builds the recycler
 * adapter through onCreateAdapter. bindHolder runs onRefreshStart for page 1 and then loadData.
 * bindItemData and bindItem report a loaded page or an empty one. onAttach and onDetach run
 * setupListView and release.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.data.bean.DataPage;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

/**
 * The hooks list pages override, under one set of names, mapped onto RefreshListAdapter2.
 */
public abstract class RefreshListAdapter<T extends DataPage> extends RefreshListAdapter2<T> {

    /**
     * Set in createLoadingView and read by createLayoutManager, so createLoadingView must be
     * called first, as RefreshListView2.setRefreshHandler does.
     */
    private Context listContext;

    public abstract BaseRecyclerAdapter onCreateAdapter(Context context);

    public abstract void loadData(int page, int pageSize, RefreshListView2.RefreshCallback<T> callback);

    /**
     * With the default false, hasMore is false, so only page 1 is ever requested unless a subclass
     * overrides this.
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public void setupListView(RefreshListView2 listView) {
    }

    public void onRefreshStart(RefreshListView2 listView) {
    }

    public void onDataLoaded(RefreshListView2 listView, int page, DataPage<T> data) {
    }

    public void onPageEmpty(RefreshListView2 listView, int page) {
    }

    public void release() {
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(listContext);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public BaseRecyclerAdapter createLoadingView(Context ctx) {
        listContext = ctx;
        return onCreateAdapter(ctx);
    }

    @Override
    public boolean hasMore() {
        return isLoadMoreEnabled();
    }

    @Override
    public void onAttach(RefreshListView2 rlv) {
        setupListView(rlv);
    }

    @Override
    public void bindItem(RefreshListView2 rlv, int position) {
        // The list view calls this only when a page came back with no items; the argument is that
        // page's number.
        onPageEmpty(rlv, position);
    }

    @Override
    public void bindItemRange(RefreshListView2 rlv, int positionStart, int itemCount) {
    }

    @Override
    public void bindItemData(RefreshListView2 rlv, int position, DataPage<T> data) {
        onDataLoaded(rlv, position, data);
    }

    @Override
    public void bindHolder(int position, int viewType, RefreshListView2.RefreshCallback<T> callback) {
        // Page 1 means a refresh, so this hook runs before every reload and never before a later
        // page. The second argument arrives as RefreshListView2.PAGE_SIZE.
        if (position == 1) {
            onRefreshStart(callback.listView);
        }
        loadData(position, viewType, callback);
    }

    @Override
    public void onDetach(RefreshListView2 rlv) {
        release();
    }
}
