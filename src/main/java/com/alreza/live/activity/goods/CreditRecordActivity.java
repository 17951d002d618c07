/*
 * Shows the user's credit history as a paged, pull-to-refresh list. The activity hands the
 * RefreshListActivity base a RecordList through createRefreshHandler, and that object does the
 * list work. It builds the row adapter and divider, fetches each page from the API in loadData,
 * and shows an empty-state message when the first page has no records. The activity keeps the same
 * RecordList so that onDestroy can cancel its pending request.
 */
package com.alreza.live.activity.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alreza.live.activity.RefreshListActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.bean.CreditRecord;
import com.alreza.live.data.bean.CreditRecordPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.TransactionRecordAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class CreditRecordActivity extends RefreshListActivity {

    /**
     * Set in createRefreshHandler and kept so onDestroy can reach the in-flight request; it stays
     * null if the base class never asked for a handler.
     */
    private RecordList adapter;

    @Override
    protected void loadData() {
        ((TextView) findView(com.geetest.sdk.R.id.title)).setText(R.string.integration_bill);
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        // The base context given here is the one createAdapter later uses for the row adapter, not
        // the context passed to createAdapter.
        adapter = new RecordList(getBaseContext());
        return adapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the activity is destroyed before createRefreshHandler ran.
        if (adapter != null) {
            adapter.release();
        }
    }

    public class RecordList extends RefreshListAdapter<CreditRecordPage> {

        private Context context;
        /**
         * Holds the most recently enqueued page request so release can cancel it.
         */
        private SyncCall<CreditRecordPage> request;
        private TransactionRecordAdapter recyclerAdapter;

        public RecordList(Context context) {
            this.context = context;
        }

        @Override
        public BaseRecyclerAdapter onCreateAdapter(Context context) {
            // Every row object is cast to CreditRecord, so the list's items must be CreditRecord
            // instances; the adapter reads each row's title, creation time and amount through this
            // formatter.
            recyclerAdapter = new TransactionRecordAdapter<>(this.context, new TransactionRecordAdapter.TransactionRecordFormatter() {
                @Override
                public String getTitle(Object data) {
                    return getRecordTitle((CreditRecord) data);
                }

                public String getRecordTitle(CreditRecord data) {
                    return data.title;
                }

                @Override
                public String getCreateTime(Object data) {
                    return getRecordCreateTime((CreditRecord) data);
                }

                public String getRecordCreateTime(CreditRecord data) {
                    return data.createTime;
                }

                @Override
                public int getItemId(Object data) {
                    return getRecordAmount((CreditRecord) data);
                }

                public int getRecordAmount(CreditRecord data) {
                    return data.amount;
                }
            });
            return recyclerAdapter;
        }

        @Override
        public void loadData(int pageIndex, int pageSize, RefreshListView2.RefreshCallback<CreditRecordPage> callback) {
            // The page index and size go straight to the API, and the page's result reaches
            // onDataLoaded through the refresh callback.
            request = new SyncCall<>(ApiProvider.getInstance().getCreditRecords(pageIndex, pageSize));
            request.enqueue(callback);
        }

        @Override
        public void release() {
            // The field is cleared after cancelling, so calling release a second time does
            // nothing.
            if (request != null) {
                request.cancel();
            }
            request = null;
        }

        @Override
        public void onDataLoaded(RefreshListView2 refreshListView, int pageIndex, DataPage<CreditRecordPage> page) {
            // first page came back empty
            if (pageIndex == 1
                    && page.getData().isEmpty()) {
                // Only page 1 switches the loading page to NO_DATA with the empty-bill label; an
                // empty later page is not handled here.
                refreshListView.getLoadingPage().showResult(
                        LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_empty_integration_bill, new Object[0]), "", 0);
            }
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            // Dividers are 0.5 dp thick, drawn in color_divider and offset by the main_padding1
            // dimension.
            return new DividerDecoration(
                    ResourceUtils.getColor(R.color.color_divider),
                    DensityUtils.dpToPx(0.5f),1,
                    (int) ResourceUtils.getDimension(R.dimen.main_padding1));
        }

        @Override
        public boolean isLoadMoreEnabled() {
            // Returning true lets the refresh list ask loadData for pages beyond the first.
            return true;
        }
    }
}
