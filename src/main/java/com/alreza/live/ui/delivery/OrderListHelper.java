/*
 * Refresh-list handler for the user's dolls of one status and delivery type. RefreshListView2
 * calls onCreateAdapter to get the DeliveryAdapter, then calls loadData for each page, which
 * fetches user possessions from VipLotteryApi and reports back through the callback. Item clicks
 * and loaded pages are passed on to the optional listener and page callback set by the owning
 * page.
 */
package com.alreza.live.ui.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.ui.adapter.DeliveryAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.ui.refreshlist.RefreshPager;
import com.alreza.live.widget.list.BaseRecyclerAdapter;
import com.alreza.live.widget.list.ItemClickListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pages the user's dolls of one status and delivery type (user/possessions) into a DeliveryAdapter.
 */
public class OrderListHelper extends RefreshListAdapter<MyDollOrderPage> {

    private final int status;
    private final int type;
    /**
     * Null until onCreateAdapter has been called, so getAdapter returns null before the helper is
     * attached to a list.
     */
    private DeliveryAdapter adapter;
    private ItemClickListener itemClickListener;
    private RefreshPager.PageCallback<MyDollOrderPage> pageCallback;

    public OrderListHelper(int status, int type) {
        this.status = status;
        this.type = type;
    }

    public DeliveryAdapter getAdapter() {
        return adapter;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPageCallback(RefreshPager.PageCallback<MyDollOrderPage> pageCallback) {
        this.pageCallback = pageCallback;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context) {
        adapter = new DeliveryAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int page, int pageSize, final RefreshListView2.RefreshCallback<MyDollOrderPage> callback) {
        // The request runs on the IO scheduler, and the result is handled on the main thread,
        // where the list can be updated.
        ApiProvider.getService(VipLotteryApi.class).getPossessions(status, type, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<MyDollOrderPage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<MyDollOrderPage> response) {
                        // A reply the server marks as unsuccessful is reported as an error with a
                        // null throwable, so callback.onError must accept null.
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onError(null);
                        }
                    }
                });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more stays on for every list this helper drives.
        return true;
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        // Clicks are ignored when no listener is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position, holder);
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int page, DataPage<MyDollOrderPage> data) {
        if (pageCallback != null) {
            // Runs only when a page callback is set.
            pageCallback.onLoaded((MyDollOrderPage) (Object) data);
        }
    }
}
