/*
 * Lists show posts in a paged refresh list: the nested ShowListAdapter fetches pages from
 * getMyShowList, fills a MyShowAdapter it creates, opens ShowDetailActivity on tap, and shows an
 * empty-state message when the first page has no items. createRefreshHandler must run before
 * onActivityResult or onDestroy reach showAdapter. An edited post returned under REQUEST_SHOW_EDIT
 * is patched into the list in place, and onDestroy cancels the pending page request.
 */
package com.alreza.live.activity.show;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.activity.RefreshListActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.data.bean.ShowDetailPage;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.MyShowAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.ui.refreshlist.RefreshListView2.RefreshCallback;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

/**
 * 帖子列表
 */
public class MyShowListActivity extends RefreshListActivity
{
	public static final int REQUEST_SHOW_EDIT = 0x2537;

	private ShowListAdapter showAdapter;

	@Override
	protected void loadData()
	{
		((TextView) findView(R.id.title)).setText(R.string.my_show_list_title);
	}

	@Override
	protected RefreshListAdapter2 createRefreshHandler()
	{
		// Kept in a field so onActivityResult can reach the list contents and onDestroy can cancel
		// the adapter's request.
		showAdapter = new ShowListAdapter(getBaseContext());
		return showAdapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_EDIT && resultCode == RESULT_OK && data != null)
		{
			// The edited post comes back as JSON under "show_detail" and goes to updateShow on the
			// current content adapter instead of reloading pages.
			String json = data.getStringExtra("show_detail");
			ShowDetail detail = JsonUtils.fromJson3(json, ShowDetail.class);
			showAdapter.getContentView().updateShow(detail);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (showAdapter != null)
			showAdapter.release();
	}

	public class ShowListAdapter extends RefreshListAdapter<ShowDetailPage>
	{

		private MyShowAdapter contentView;
		private Context context;

		public ShowListAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public void onRefreshStart(RefreshListView2 refreshListView)
		{
		}

		@Override
		public BaseRecyclerAdapter onCreateAdapter(Context context)
		{
			contentView = new MyShowAdapter(context);
			return contentView;
		}

		private SyncCall<ShowDetailPage> pageRequest;

		@Override
		public void loadData(int pageNo, int pageSize, RefreshCallback<ShowDetailPage> callback)
		{
			// Each load replaces pageRequest, so release cancels only the most recent page call.
			pageRequest = new SyncCall<>(ApiProvider.getInstance().getMyShowList(pageNo, pageSize));
			pageRequest.enqueue(callback);
		}

		public MyShowAdapter getContentView()
		{
			return contentView;
		}

		@Override
		public void release()
		{
			if (pageRequest != null)
			{
				pageRequest.cancel();
				pageRequest = null;
			}
		}

		@Override
		public boolean isLoadMoreEnabled()
		{
			return true;
		}

		@Override
		public void onItemClick(View view, int position, RecyclerView.ViewHolder holder)
		{
			ShowDetail detail = (ShowDetail) contentView.getItem(position);
			Intent intent = new Intent(context, ShowDetailActivity.class);
			// The item travels as JSON so ShowDetailActivity can bind it at once without fetching
			// it again.
			intent.putExtra("show_detail", JsonUtils.toJson2(detail));
			startActivity(intent);
		}

		@Override
		public void onDataLoaded(RefreshListView2 refreshListView, int page, DataPage<ShowDetailPage> result)
		{
			// Only an empty first page switches to the no-data state; an empty later page leaves
			// the rows already shown.
			if (page == 1)
				if (result.getData().isEmpty())
				{
					refreshListView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA,
							ResourceUtils.getString(R.string.label_empty_show_list), "", 0);
				}
		}
	}

}
