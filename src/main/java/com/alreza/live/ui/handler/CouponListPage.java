/*
 * Backs a refreshable, pageable coupon list. loadData receives a start offset and page size and
 * asks ApiManager for coupons of the status held by the given category, with results returned
 * through the supplied callback. Load-more is enabled, so later pages are requested the same way.
 * setupListView styles the list container, and a nested decoration pushes every row down by a
 * fixed gap.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.CouponStatusAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

/**
 * 优惠券页面
 */
public class CouponListPage extends RefreshListAdapter<CouponPage> {

    private CouponStatusAdapter adapter;
    /**
     * Only its status is read, fresh on each loadData call, so a change to this category object
     * shows up on the next load.
     */
    private CouponCategory category;
    private Context context;

    public CouponListPage(Context context, CouponCategory category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context) {
        adapter = new CouponStatusAdapter(context);
        return adapter;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new CouponSpacingDecoration();
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<CouponPage> callback)
    {
        int status = category.getStatus();
        ApiManager.getInstance().loadCoupons(status, start, count, callback);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void setupListView(RefreshListView2 listView)
    {
        listView.getListContainer().setBackgroundColor(ResourceUtils.getColor(R.color.white));
        listView.getListView().setHasFixedSize(false);
        listView.getListView().setNestedScrollingEnabled(true);
    }

    public class CouponSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Only the top offset is set, so each item, the first included, sits one main_padding3
            // below what precedes it; the float dimension is truncated to whole pixels.
            int top = (int) ResourceUtils.getDimension(R.dimen.main_padding3);

            outRect.top = top;
        }
    }
}
