/*
 * Backs a pageable message list shown as rounded cards separated by background-colored gaps.
 * setupListView insets the refresh layout, rounds the container and paints it in the background
 * color, and the divider uses that same color so the gaps blend in. Pages come from ApiManager
 * with the given offset and size. Tapping a message opens its detail screen, and an empty final
 * page shows the message-empty text.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreza.live.activity.MessageDetailActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.Message;
import com.alreza.live.data.bean.MessagePage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.MessageAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.RoundFrameLayout;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class MessageListPage extends RefreshListAdapter<MessagePage> {

    private Context context;
    private MessageAdapter adapter;

    public MessageListPage(Context context) {
        this.context = context;
    }

    /**
     * Null until onCreateAdapter has run.
     */
    public MessageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context) {
        return createAdapter(context);
    }

    @Override
    public void setupListView(RefreshListView2 listView) {
        // Requires the refresh layout's parent to be a RelativeLayout; the existing params get 7dp
        // side margins, 15dp at the bottom and none at the top.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((SwipeRefreshLayout)listView.findViewById(R.id.refresh_layout)).getLayoutParams();
        params.leftMargin = DensityUtils.dpToPx(7);
        params.rightMargin = DensityUtils.dpToPx(7);
        params.topMargin = DensityUtils.dpToPx(0);
        params.bottomMargin = DensityUtils.dpToPx(15);

        RoundFrameLayout frameLayout = listView.getListContainer();
        frameLayout.setRoundLayoutRadius(DensityUtils.dpToPxFloat(4));
        frameLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_background));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Draws 10dp bands in the same color as the container, so items read as separate blocks;
        // the two trailing arguments are passed as given.
        return new DividerDecoration(ResourceUtils.getColor(R.color.color_background),
                DensityUtils.dpToPx(10), 1, 0);
    }

    public MessageAdapter createAdapter(Context context) {
        adapter = new MessageAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<MessagePage> callback) {
        // The third argument is fixed to false for every page.
        ApiManager.getInstance().loadMessages(start, count, false, callback);
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder) {
        if (adapter != null) {
            Message message = adapter.getMessage(position);
            // Positions with no message open nothing.
            if (message != null) {
                context.startActivity(MessageDetailActivity.newIntent(context, message));
            }
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int isNoMore, DataPage<MessagePage> data) {
        // The empty state appears only when no further pages exist and this page is empty.
        if (isNoMore == 1 && data.getData().isEmpty()) {
            listView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.message_empty, new Object[0]), "", 0);
        }
    }
}
