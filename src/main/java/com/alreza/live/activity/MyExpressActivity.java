/*
 * Lists the user's express orders in the paged refresh list that RefreshListActivity provides. The
 * inner OrderListDelegate supplies the layout tweaks, the adapter, page loading through ApiManager
 * and the empty-state handling. The activity keeps the delegate so onActivityResult can reach its
 * adapter and update one row in place.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.MyExpressOrder;
import com.alreza.live.data.bean.MyExpressOrderPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.MyExpressAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class MyExpressActivity extends RefreshListActivity {

    /**
     * When the show editor returns RESULT_OK under this request code, onActivityResult updates the
     * order's row in place.
     */
    public static final int REQUEST_CODE_SHOW_EDIT = 120;

    public static Intent createIntent(Context context) {
        return new Intent(context, MyExpressActivity.class);
    }

    /**
     * Set in createRefreshHandler; onActivityResult dereferences it, so it must be created before
     * any result arrives.
     */
    private OrderListDelegate pageAdapter;

    @Override
    protected void loadData() {
        TextView title = findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.title_my_express);
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        pageAdapter = new OrderListDelegate();
        return pageAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SHOW_EDIT && resultCode == RESULT_OK) {
            // A missing extra gives 0, which the next check rejects.
            long orderId = data.getLongExtra(MyExpressDetailActivity.EXTRA_ORDER_ID, 0);
            if (orderId <= 0) return;

            // Mark the returned order with status 4 and refresh its row
            MyExpressAdapter adapter = pageAdapter.getOrderAdapter();
            MyExpressOrder order = adapter.findOrderById(orderId);
            if (order != null) {
                order.setStatus(4);

                // The row's index is looked up again after the status change, so only that row is
                // rebound rather than the whole list.
                int index = adapter.indexOf(order);
                adapter.notifyItemChanged(index);
            }
        }
    }

    public class OrderListDelegate extends RefreshListAdapter<MyExpressOrderPage> {

        private MyExpressAdapter orderAdapter;

        @Override
        public void setupListView(RefreshListView2 listView) {
            SwipeRefreshLayout refreshView = (SwipeRefreshLayout) listView.findViewById(R.id.refresh_layout);
            // The cast requires the refresh layout's parent to be a RelativeLayout; margins are
            // 7dp on each side, 10dp on top and 20dp at the bottom.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
            lp.leftMargin = DensityUtils.dpToPx(7f);
            lp.rightMargin = DensityUtils.dpToPx(7f);
            lp.topMargin = DensityUtils.dpToPx(10f);
            lp.bottomMargin = DensityUtils.dpToPx(20f);

            listView.getListContainer().setRoundLayoutRadius(DensityUtils.dpToPxFloat(4f));
        }

        @Override
        public BaseRecyclerAdapter onCreateAdapter(Context context) {
            orderAdapter = new MyExpressAdapter(context);
            return orderAdapter;
        }

        @Override
        public void loadData(int pageIndex, int pageSize, RefreshListView2.RefreshCallback<MyExpressOrderPage> refreshCallback) {
            // The page index and size come from the list view, and the callback is handed straight
            // to ApiManager, which reports the page back to the list.
            ApiManager.getInstance()
                    .loadExpressOrders(pageIndex, pageSize, refreshCallback);

        }

        public MyExpressAdapter getOrderAdapter() {
            return orderAdapter;
        }

        @Override
        public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
            // The adapter item at the clicked position is cast to MyExpressOrder, and its id opens
            // the detail screen.
            MyExpressOrder order = (MyExpressOrder) orderAdapter.getItem(position);
            startActivity(
                    MyExpressDetailActivity.createIntent(MyExpressActivity.this, order.getId())
            );
        }

        @Override
        public void onDataLoaded(RefreshListView2 refreshListView2, int page, DataPage<MyExpressOrderPage> dataPage) {
            // Only an empty first page shows the no-data message; an empty later page just ends
            // paging.
            if (page == 1) {
                DataPage<MyExpressOrderPage> voucherPage = dataPage;
                if (voucherPage.isEmpty()) {
                    refreshListView2.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_my_express_empty), "", 0);
                }
            }
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            // Rows are separated by 10dp gaps in the background colour.
            return new DividerDecoration(ResourceUtils.getColor(R.color.color_background), DensityUtils.dpToPx(10f), 1, 0);
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }
    }
}
