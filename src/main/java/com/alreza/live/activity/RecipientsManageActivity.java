/*
 * Lists the user's delivery addresses and either returns the chosen one to the caller or opens
 * each one for editing, depending on the launch action. loadData fetches the list from ApiManager,
 * with the loading flag keeping requests from overlapping, and switches between the LoadingPage
 * states and the RecyclerView. The new-address button and the item clicks start
 * RecipientsEditActivity for a result, and any RESULT_OK from those requests reloads the list so
 * edits, creations and deletions appear.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.mirror.R;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.ui.adapter.RecipientsAdapter;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.ItemClickListener;

import java.util.List;

/**
 * 收货地址选择与管理页.
 */
public class RecipientsManageActivity extends BaseActivity implements View.OnClickListener {

	/** 管理收货地址 */
	public static final String ACTION_MANAGE = "com.alreza.live.ACTION_MANAGE";

	/** 仅选择收货地址 */
	public static final String ACTION_CHOOSE = "com.alreza.live.ACTION_CHOOSE";

	private static final int REQUEST_EDIT = 100;

	private static final int REQUEST_NEW = 200;

	private RecyclerView recyclerView;

	private View newAddressButton;

	private LoadingPage loadingPage;

	private LinearLayoutManager layoutManager;

	private RecipientsAdapter adapter;

	/** 是否正在加载收货地址列表 */
	private boolean loading;

	/** 当前处于管理界面或者是选择界面 */
	private String action;

	public static Intent newIntent(Context context, String action) {
		Intent intent = new Intent(context, RecipientsManageActivity.class);
		intent.setAction(action);
		return intent;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here because the title, the item-click behavior and the nav bar all depend on
		// it.
		action = getIntent().getAction();
		initNavBar();
		initViews();
		loadData();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recipients_manage;
	}
	
	private void initNavBar() {
		TextView navLeft = (TextView) findView(R.id.btn_nav_left);
		navLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		navLeft.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		
		TextView navTitle = (TextView) findView(R.id.title);
		if (ACTION_MANAGE.equals(action)) {
			navTitle.setText(R.string.title_address_manage);
		} else if (ACTION_CHOOSE.equals(action)) {
			navTitle.setText(R.string.title_address_choose);
		}
		
		TextView navRight = (TextView) findView(R.id.btn_nav_right);
		navRight.setVisibility(View.GONE);
	}
	
	private void initViews() {
		recyclerView = (RecyclerView) findView(R.id.recipients_list);
		newAddressButton = findView(R.id.btn_new_address);
		loadingPage = (LoadingPage) findView(R.id.loading_page);
		
		adapter = new RecipientsAdapter(getBaseContext());
		adapter.setListener(new RecipientsAdapter.RecipientActionListener() {
			@Override
			public void onModifyClick(int position, Recipients recipients) {
				Intent intent = RecipientsEditActivity.newIntent(getBaseContext(),
						RecipientsEditActivity.ACTION_EDIT_RECIPIENTS, recipients);
				startActivityForResult(intent, REQUEST_EDIT);
			}
		});
		// The adapter gets two listeners: the modify callback above and this row-click listener.
		adapter.setItemClickListener(itemClickListener);
		recyclerView.setAdapter(adapter);
		
		layoutManager = new LinearLayoutManager(getBaseContext());
		recyclerView.setLayoutManager(layoutManager);
		
		DividerDecoration divider = new DividerDecoration(ResourceUtils.getColor(R.color.color_divider), DensityUtils.dpToPx(0.5f), 1);
		recyclerView.addItemDecoration(divider);
		
		newAddressButton.setOnClickListener(this);
		loadingPage.setCallback(new LoadingPage.ResultCallback() {
			@Override
			public void onResult(LoadingPage.LoadResult result) {
				// Tapping the loading page after an error retries the load; the empty-list state
				// does not trigger a reload.
				if (result != LoadingPage.LoadResult.NO_DATA) {
					loadData();
				}
			}
		});
	}
	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, int pos, RecyclerView.ViewHolder holder) {
			Recipients recipients = (Recipients) adapter.getItem(pos);
			// In choose mode a tap returns the address under "delivery_address" and closes the
			// screen; in manage mode it opens the editor instead.
			if (ACTION_CHOOSE.equals(action)) {
				Intent data = new Intent();
				data.putExtra("delivery_address", recipients);
				setResult(RESULT_OK, data);
				finish();
			} else if (ACTION_MANAGE.equals(action)) {
				Intent intent = RecipientsEditActivity.newIntent(getBaseContext(),
						RecipientsEditActivity.ACTION_EDIT_RECIPIENTS, recipients);
				startActivityForResult(intent, REQUEST_EDIT);
			}
		}
	};
	
	private void loadData() {
		if (!loading) {
			loading = true;
			loadingPage.showLoading();
			ApiManager.getInstance().loadRecipients(new DataCallback<List<Recipients>>() {
				@Override
				public void onSuccess(List<Recipients> list) {
					// An empty list shows the empty-state message and hides the RecyclerView; the
					// adapter still gets the list either way.
					if (list.size() == 0) {
						loadingPage.showResult(LoadingPage.LoadResult.NO_DATA,
								ResourceUtils.getString(R.string.label_address_empty), "", 0);
						recyclerView.setVisibility(View.GONE);
					} else {
						loadingPage.hideLoading();
						recyclerView.setVisibility(View.VISIBLE);
					}
					adapter.replaceAll(list);
					loading = false;
				}
				@Override
				public void onFailure(Throwable e) {
					// The failure state depends on connectivity: no network shows a network error,
					// otherwise a request failure.
					if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
						loadingPage.showResultFor(LoadingPage.LoadResult.NETWORK_ERROR);
					} else {
						loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
					}
					recyclerView.setVisibility(View.GONE);
					loading = false;
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_new_address:
				Intent intent;
				// With no saved addresses, the four-argument newIntent passes isDefault true, so
				// the first address starts as default and the editor returns it in its result;
				// otherwise EXTRA_IS_DEFAULT is left out.
				if (adapter.getItemCount() == 0) {
					intent = RecipientsEditActivity.newIntent(getBaseContext(),
							RecipientsEditActivity.ACTION_NEW_RECIPIENTS, null, true);
				} else {
					intent = RecipientsEditActivity.newIntent(getBaseContext(),
							RecipientsEditActivity.ACTION_NEW_RECIPIENTS, null);
				}
				startActivityForResult(intent, REQUEST_NEW);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes lead to a reload on RESULT_OK, which covers updates, creations and
		// the editor's delete path; cancelled or failed edits leave the list as it is.
		if ((requestCode == REQUEST_EDIT || requestCode == REQUEST_NEW) && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
