/*
 * Shows the user's transaction records as a paged pull-to-refresh list built on
 * RefreshListActivity. The activity itself only sets its title in loadData and supplies
 * RecordListController. The base class uses that controller to create the adapter and divider,
 * request each page from ApiManager and react to loaded pages. An empty first page switches the
 * list's loading page to a no-data message.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.TransactionRecord;
import com.alreza.live.data.bean.TransactionRecordPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.TransactionRecordAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class TransactionRecordActivity extends RefreshListActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, TransactionRecordActivity.class);
    }

    @Override
    protected void loadData() {
        // The layout must contain a view with this title id, which comes from another package's R
        // class.
        TextView titleTv = findView(com.geetest.sdk.R.id.title);
        titleTv.setText(R.string.title_transaction_record);
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        // Built with the base context, which the controller keeps for its adapter rows.
        return new RecordListController(getBaseContext());
    }

    public class RecordListController extends RefreshListAdapter<TransactionRecordPage> {

        private TransactionRecordAdapter adapter;

        private Context context;

        public RecordListController(Context context) {
            this.context = context;
        }

        @Override
        public void onRefreshStart(RefreshListView2 refreshListView) {

        }

        @Override
        public BaseRecyclerAdapter onCreateAdapter(Context context) {
            // Uses the context passed to the constructor, not the createAdapter parameter. The
            // formatter maps each record's coins, creation time and title to what the adapter
            // shows, with the coin count supplied through getItemId.
            adapter = new TransactionRecordAdapter<TransactionRecord>(this.context, new TransactionRecordAdapter.TransactionRecordFormatter<TransactionRecord>() {
                @Override
                public int getItemId(TransactionRecord data) {
                    return data.getCoins();
                }

                @Override
                public String getCreateTime(TransactionRecord data) {
                    return data.getCreatedTime();
                }

                @Override
                public String getTitle(TransactionRecord data) {
                    return data.getTitle();
                }
            });
            return adapter;
        }

        @Override
        public void loadData(int requestPage,
                                int pageSize,
                                RefreshListView2.RefreshCallback<TransactionRecordPage> callback) {
            // Page number and size are passed straight through, and the callback returns the
            // loaded page to the list.
            ApiManager.getInstance().loadTransactionRecordsByType(requestPage, pageSize, callback);
        }

        @Override
        public void onDataLoaded(RefreshListView2 pullListView, int currentPage, DataPage<TransactionRecordPage> page) {
            // Only an empty page 1 shows the empty-state message. An empty later page adds no rows
            // and shows nothing extra.
            if (currentPage == 1 && page.getData().isEmpty()) {
                pullListView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_empty_transaction_record), "", 0);
            }
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            int padding = (int) ResourceUtils.getDimension(R.dimen.main_padding1);
            // The divider is 0.5 dp thick, drawn in the divider colour and inset by main_padding1.
            return new DividerDecoration(ResourceUtils.getColor(R.color.color_divider),
                    DensityUtils.dp2px(0.5f), 1, padding);
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }
    }
}
