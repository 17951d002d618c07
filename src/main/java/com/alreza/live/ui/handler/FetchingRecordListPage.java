/*
 * Backs a pageable list of fetching records with no category filter. setupListView insets the
 * refresh layout and rounds the list container, createItemDecoration draws thin dividers, and
 * loadData pages through ApiManager with the given offset and size. Tapping a record opens the
 * feedback screen prefilled from that record, and an empty final page shows the fetching-empty
 * message.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreza.live.activity.FeedbackActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.FetchingRecord;
import com.alreza.live.data.bean.FetchingRecordPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.FetchingRecordAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.util.FeedbackHelper;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.RoundFrameLayout;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class FetchingRecordListPage extends RefreshListAdapter<FetchingRecordPage> {

    private Context context;
    private FetchingRecordAdapter adapter;

    public FetchingRecordListPage(Context context) {
        this.context = context;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context) {
        return createAdapter(context);
    }

    @Override
    public void setupListView(RefreshListView2 listView) {
        // The refresh layout's params are cast to RelativeLayout.LayoutParams, so its parent must
        // be a RelativeLayout or this throws ClassCastException. The existing params object gets
        // 7dp margins on both sides, 15dp below and none above.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((SwipeRefreshLayout)listView.findViewById(R.id.refresh_layout)).getLayoutParams();
        params.leftMargin = DensityUtils.dpToPx(7);
        params.rightMargin = DensityUtils.dpToPx(7);
        params.topMargin = DensityUtils.dpToPx(0);
        params.bottomMargin = DensityUtils.dpToPx(15);

        RoundFrameLayout frameLayout = listView.getListContainer();
        frameLayout.setRoundLayoutRadius(DensityUtils.dpToPxFloat(2));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // The divider is a 0.5dp line in the divider color; the last argument passes main_padding3
        // truncated to whole pixels.
        return new DividerDecoration(ResourceUtils.getColor(R.color.color_divider),
                DensityUtils.dpToPx(0.5F), 1,
                (int)ResourceUtils.getDimension(R.dimen.main_padding3));
    }

    public FetchingRecordAdapter createAdapter(Context context) {
        // Kept for onItemClick; clicks before this runs are ignored.
        adapter = new FetchingRecordAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<FetchingRecordPage> callback) {
        ApiManager.getInstance().loadFetchingRecords(start, count, callback);
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder) {
        if (adapter != null) {
            FetchingRecord record = adapter.getFetchingRecord(position);
            // The record is turned into feedback content using the feedback_content_record string;
            // the third newIntent argument is left null.
            Intent intent = FeedbackActivity.newIntent(context, FeedbackHelper.fromFetchingRecord(record, R.string.feedback_content_record), null);
            context.startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int isNoMore, DataPage<FetchingRecordPage> data) {
        // Shows the empty message only when the server reports no more pages and this page holds
        // nothing.
        if (isNoMore == 1 && data.getData().isEmpty()) {
            listView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.fetching_empty, new Object[0]), "", 0);
        }
    }
}
