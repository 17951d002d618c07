/*
 * Abstract base that a refreshing list delegates to: subclasses supply the layout manager, item
 * decoration and loading-view adapter, report through hasMore whether more pages exist, and
 * receive attach, bind and detach calls carrying the list view, positions or a page of data. Item
 * clicks come in through the ItemClickListener contract, and createPageHolder builds the
 * per-view-type callback that bindHolder later receives.
 */
package com.alreza.live.ui.refreshlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alreza.live.data.bean.DataPage;
import com.alreza.live.widget.list.BaseRecyclerAdapter;
import com.alreza.live.widget.list.ItemClickListener;

/**
 * 刷新列表的适配器基类，负责创建LayoutManager、ItemDecoration以及绑定分页数据
 */
public abstract class RefreshListAdapter2<T extends DataPage> implements ItemClickListener {

    /**
     * Default does nothing; subclasses that keep paging or selection state override it to reset
     * that state.
     */
    public void clearState(){}

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    public abstract BaseRecyclerAdapter createLoadingView(Context ctx);

    public abstract boolean hasMore();

    public abstract void onAttach(RefreshListView2 rlv);
    public abstract void bindItem(RefreshListView2 rlv, int position);
    public abstract void bindItemRange(RefreshListView2 rlv, int positionStart, int itemCount);
    public abstract void bindItemData(RefreshListView2 rlv, int position, DataPage<T> data);
    public abstract void bindHolder(int position, int viewType, RefreshListView2.RefreshCallback<T> callback);
    public abstract void onDetach(RefreshListView2 rlv);

    /**
     * One callback is built per view type, tied to the given list view; subclasses can override
     * this to return a customised callback.
     */
    protected RefreshListView2.RefreshCallback<T> createPageHolder(RefreshListView2 rlv, int viewType) {
        return new RefreshListView2.RefreshCallback<T>(rlv, viewType);
    }

}
