/*
 * Shows a paged, pull-to-refresh list of the user's recharge records, and opens
 * RechargeDetailActivity for a tapped row. RefreshListActivity drives the list, and this class
 * only supplies a delegate: the delegate builds the row adapter, loads each page from ApiManager,
 * shows the empty state and adds dividers.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.RechargeRecord;
import com.alreza.live.data.bean.RechargeRecordPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.RechargeRecordAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class RechargeRecordActivity extends RefreshListActivity {

    public static Intent createIntent(Context cxt) {
        return new Intent(cxt, RechargeRecordActivity.class);
    }

    /**
     * Overridden here only to set the screen title. Loading the list pages is left to the
     * delegate.
     */
    @Override
    protected void loadData() {
        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.title_recharge_record);
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        return new RechargeRecordListActivityDelegate();
    }

    /**
     * Supplies the list behaviour: the adapter for the rows, the page loader, click handling, the
     * empty state and the divider style.
     */
    public class RechargeRecordListActivityDelegate extends RefreshListAdapter<RechargeRecordPage> {

        private RechargeRecordAdapter recordAdapter;

        @Override
        public BaseRecyclerAdapter onCreateAdapter(Context cxt) {
            recordAdapter = new RechargeRecordAdapter(cxt);
            return recordAdapter;
        }

        @Override
        public void loadData(int pageNumber, int pageSize, RefreshListView2.RefreshCallback<RechargeRecordPage> callback) {
            // The list's callback is passed straight through, so the API call reports success or
            // failure to the list on its own.
            ApiManager.getInstance().loadRechargeRecords(pageNumber, pageSize, callback);
        }

        @Override
        public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {

            RechargeRecord record = (RechargeRecord) recordAdapter.getItem(position);
            startActivity(RechargeDetailActivity.createIntent(getBaseContext(), record));
        }

        @Override
        public void onRefreshStart(RefreshListView2 list) {

        }

        @Override
        public void onDataLoaded(RefreshListView2 list, int pageNumber, DataPage<RechargeRecordPage> data) {
            // The empty-record state appears only when page 1 comes back empty. An empty later
            // page leaves the records already loaded on screen.
            if (pageNumber == 1
                    && data.getData().isEmpty()) {
                list.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_empty_recharge_record), "", 0);
            }
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            // Draws dividers 0.5dp thick in color_divider, inset by the main_padding1 dimension.
            return new DividerDecoration(
                    ResourceUtils.getColor(R.color.color_divider),
                    DensityUtils.dp2px(0.5f),
                    1,
                    (int) ResourceUtils.getDimension(R.dimen.main_padding1));
        }
    }
}
