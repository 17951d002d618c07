/*
 * Supplies a paged, load-more list of shows to a refreshable list view. Each page is fetched
 * through a SyncCall that reports to the list's callback. Tapping an item opens ShowDetailActivity
 * with the item serialized to JSON, and an empty first page shows an empty-list message.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.activity.show.ShowDetailActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.data.bean.ShowDetailPage;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.ShowListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class ShowDetailListHelper extends RefreshListAdapter<ShowDetailPage> {
  private Context context;
  private SyncCall loader;
  private ShowListAdapter adapter;

  public ShowDetailListHelper(Context context) {
    this.context = context;
  }

  @Override public boolean isLoadMoreEnabled() {
    return true;
  }

  /**
   * Keeps the adapter it creates so onItemClick can look up items; clicks therefore depend on this
   * having run first.
   */
  @Override public BaseRecyclerAdapter onCreateAdapter(Context context) {
    adapter = new ShowListAdapter(context);
    return adapter;
  }

  @Override public void loadData(int page, int pageSize,
      final RefreshListView2.RefreshCallback<ShowDetailPage> callback) {
    // Each call replaces loader, so release cancels only the most recent request.
    loader = new SyncCall<>(ApiProvider.getInstance().getShowList(page, pageSize));
    loader.enqueue(callback);
  }

  @Override public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
    ShowDetail item = adapter.getItem(position);
    Intent intent = new Intent(context, ShowDetailActivity.class);
    intent.putExtra("show_detail", JsonUtils.toJson(item));
    context.startActivity(intent);
  }

  @Override public void release() {
    if (loader != null) {
      loader.cancel();
      loader = null;
    }
  }

  /**
   * The empty state is shown only for page 1; an empty later page changes nothing here.
   */
  @Override public void onDataLoaded(RefreshListView2 refreshListView, int page,
      DataPage<ShowDetailPage> data) {
    if (page == 1 && data.getData().isEmpty()) {
      refreshListView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA,
          ResourceUtils.getString(R.string.label_empty_show_list), "" ,0);
    }
  }
}
