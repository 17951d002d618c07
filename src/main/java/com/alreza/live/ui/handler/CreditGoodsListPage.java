/*
 * Backs a two-column, pageable grid of goods for one goods category. Pages are requested from
 * ApiManager by category id with the offset and size given to loadData, and an empty final page
 * swaps the list for an empty-goods message. onCreateAdapter keeps the adapter it builds so
 * onItemClick can look up the tapped goods and open the detail screen with it as JSON. The grid
 * layout manager and the spacing decoration both depend on SPAN_COUNT.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.activity.goods.GoodsDetailActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.CreditGoods;
import com.alreza.live.data.bean.CreditGoodsPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.GoodsCategory;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.CreditGoodsAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class CreditGoodsListPage extends RefreshListAdapter<CreditGoodsPage>
{
    /**
     * Column count shared by createLayoutManager and GoodsSpacingDecoration; the decoration only
     * pads columns 0 and 1, so a larger value leaves extra columns without side padding.
     */
    private static final int SPAN_COUNT = 2;
    private Context context;
    private CreditGoodsAdapter adapter;
    private GoodsCategory category;

    public CreditGoodsListPage(Context context, GoodsCategory category)
    {
        this.context = context;
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context)
    {
        return createAdapter(context);
    }

    @Override
    public void setupListView(RefreshListView2 listView)
    {
        listView.getListContainer().setBackgroundColor(ResourceUtils.getColor(R.color.white));
        listView.getListView().setHasFixedSize(false);
        listView.getListView().setNestedScrollingEnabled(true);
    }

    @Override
    public boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration()
    {
        return new GoodsSpacingDecoration();
    }

    public CreditGoodsAdapter createAdapter(Context context)
    {
        // Stored so onItemClick can resolve positions; until this runs the field is null and
        // clicks are ignored.
        adapter = new CreditGoodsAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<CreditGoodsPage> callback)
    {
        ApiManager.getInstance().loadCreditGoods(category.getId(), start, count, callback);
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder)
    {
        if (adapter != null) {
            CreditGoods goods = (CreditGoods) adapter.getItem(position);

            Intent intent = new Intent(context, GoodsDetailActivity.class);
            // The whole goods object travels as one JSON string under the goods_detail key, so the
            // receiving screen reads it back from that key.
            intent.putExtra("goods_detail", JsonUtils.toJson(goods));
            context.startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int isNoMore, DataPage<CreditGoodsPage> data)
    {
        // Only when the server flags no further data and this page is empty does the loading page
        // switch to the no-data state with the empty-goods text.
        if (isNoMore == 1 && data.getData().isEmpty()) {
            listView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_empty_goods, new Object[0]), "", 0);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        return manager;
    }

    public class GoodsSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Spacing is set as padding on the item view, not as outRect offsets, so it lies
            // inside the cell. Position 3 gives row = 3 % 2 = 1 and col = 3 / 2 = 1, so top 0,
            // left 5dp, right 0, bottom 15dp; position 0 gives top 5dp, left 0, right 5dp, so
            // neighbouring cells end up 10dp apart.
            int position = parent.getChildLayoutPosition(view);
            int row = position % SPAN_COUNT;

            int col =  position / SPAN_COUNT;
            int top = col > 0 ? 0 : DensityUtils.dpToPx(5);
            int bottom = DensityUtils.dpToPx(15);
            int left = 0, right = 0;

            if (row == 0) {
                left = 0;
                right = DensityUtils.dpToPx(5);
            } else if (row == 1) {
                left = DensityUtils.dpToPx(5);
                right = 0;
            }

            view.setPadding(left, top, right, bottom);
        }
    }



}
