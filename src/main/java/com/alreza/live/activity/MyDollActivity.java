/*
 * Shows a user's caught dolls in a two-column paged grid under a header with that user's account
 * info. When the uid from newIntent matches the logged-in user, it adds the fetching-record
 * button, tappable items and a bottom bar for sharing and delivery. MyDollListAdapter requests
 * pages through ApiManager with that uid, while header data arrives separately as OrderPageState
 * events. Recipients are reloaded on every resume, so the deliver button can choose between asking
 * for a new address and going straight to delivery. onActivityResult chains those two flows
 * together.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.utils.FileUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.data.bean.MyDollOrderPage;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.event.LongValue;
import com.alreza.live.event.OrderPageState;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.RateMeManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.MyDollOrderAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.ScreenshotUtils;
import com.alreza.live.widget.ConfirmDialog;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class MyDollActivity extends HeaderRefreshListActivity implements View.OnClickListener {

	private static final String EXTRA_UID_KEY = "EXTRA_UID";

	/**
	 * Request codes that tell onActivityResult which flow returned: a finished delivery or a newly
	 * entered address.
	 */
	private static final int REQUEST_CODE_DELIVERY = 2000;
	private static final int REQUEST_CODE_NEW_RECIPIENTS = 2001;

	/**
	 * Passed with the visibility flag to the order adapter's updateStatusVisibility when hiding or
	 * showing controls around a screenshot.
	 */
	private static final int SPACING_SIZE = 5;

	private static final int NO_ID = 0;

	public ImageView avatarView;

	public ImageView genderView;

	public TextView nickNameView;

	public TextView userIdView;

	public TextView caughtCountView;

	public TextView caughtLabelView;

	private TextView backButton;

	private TextView fetchingRecordButton;

	private View bottomView;

	private View shareButton;

	private View deliverButton;

	private MyDollListAdapter listAdapter;

	/**
	 * Recipients from the last successful load. This stays null until a load succeeds, and a
	 * failed load keeps the previous list.
	 */
	private List<Recipients> recipients;

	/**
	 * Spacing is applied as the item view's own padding, and outRect is left untouched. Only the
	 * first row gets top padding, and inner sides get 3dp against 5dp on the outer edges. For
	 * example, position 3 gives column 1 and row 1, so padding is left 3dp, top 0, right 5dp,
	 * bottom 10dp.
	 */
	public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Must match the grid's spanCount, since column and row are derived from it.
		 */
		final int spanCount = 2;

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildLayoutPosition(view);
			int column = position % spanCount;
			int row = position / spanCount;
			int top = row > 0 ? 0 : DensityUtils.dpToPx(5);
			int bottom = DensityUtils.dpToPx(10);

			int left = 0, right = 0;
			if (column == 0) {
				left = DensityUtils.dpToPx(5);
				right = DensityUtils.dpToPx(3);

			} else if (column == 1) {
				left = DensityUtils.dpToPx(3);
				right = DensityUtils.dpToPx(5);

			}
			view.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * Drives the paged list: it requests pages for uid, builds the grid, and asks initNavBar each
	 * time whether the list is in owner mode.
	 */
	public class MyDollListAdapter extends RefreshListAdapter<MyDollOrderPage> {

		private MyDollOrderAdapter orderAdapter;

		final int spanCount = 2;

		@Override
		public void setupListView(RefreshListView2 listView) {
			SwipeRefreshLayout refreshLayout = listView.findViewById(R.id.refresh_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getListContainer().getLayoutParams();
			params.leftMargin = DensityUtils.dpToPx(10);
			params.rightMargin = DensityUtils.dpToPx(10);
			params.topMargin = DensityUtils.dpToPx(5);
			params.bottomMargin = DensityUtils.dpToPx(10);
			listView.getListContainer().setBackgroundColor(Color.WHITE);
			listView.getListContainer().setRoundLayoutRadius(DensityUtils.dpToPxF(4));
			// In owner mode the 40dp bottom padding leaves room for bottomView, which is pinned to
			// the parent's bottom over the list. Other users' lists get no padding and no bottom
			// bar.
			if (initNavBar()) {
				listView.getListContainer().setPadding(0, 0, 0, DensityUtils.dpToPx(40));
			} else {
				listView.getListContainer().setPadding(0, 0, 0, DensityUtils.dpToPx(0));
			}
			if (bottomView != null && initNavBar()) {
				// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
				RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(-1, -2);
				l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomView.setLayoutParams(l);
				listView.addView(bottomView);
			}
		}

		@Override
		public BaseRecyclerAdapter onCreateAdapter(Context context) {
			// The order adapter is kept so the activity can reach it for screenshot status
			// toggling and converted-order marking. It is null until the list creates its items.
			orderAdapter = new MyDollOrderAdapter(context, null, initNavBar());
			return orderAdapter;
		}

		public MyDollOrderAdapter getOrderAdapter() {
			return orderAdapter;
		}

		@Override
		public void onRefreshStart(RefreshListView2 listView) {
			super.onRefreshStart(listView);
			// Clearing the flag lets later OrderPageState events bind the header.
			isLoading.getAndSet(false);
		}

		@Override
		public void loadData(int pageIndex, int pageSize, RefreshListView2.RefreshCallback<MyDollOrderPage> callback) {
			// Results go straight to the list's callback; onPageLoaded then treats pageIndex 1 as
			// the first page.
			ApiManager.getInstance().loadMyDollOrders(pageIndex, pageSize, initNavBar(), uid, callback);
		}

		@Override
		public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
			super.onItemClick(v, position, holder);
			// Only the owner can open an order's detail. A visitor's tap does nothing beyond the
			// base handling.
			if (orderAdapter != null && initNavBar()) {
				MyDollOrder order = orderAdapter.getItem(position);
				startActivity(MyDollDetailActivity.createIntent(MyDollActivity.this, order.getId()));
			}
		}

		@Override
		public void onDataLoaded(RefreshListView2 listView, int pageIndex, DataPage<MyDollOrderPage> result) {
			// Only an empty first page switches the loading page to the empty-dolls message. Empty
			// later pages change nothing here.
			if (pageIndex == 1 && result.getData().isEmpty()) {
				listView.getLoadingPage().showResult(
						LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_my_dolls_empty), "", 0);
			}
		}

		@Override
		public void onPageEmpty(RefreshListView2 listView, int pageIndex) {
			// Do nothing.
		}

		@Override
		public RecyclerView.LayoutManager createLayoutManager() {
			// Two spans, to match GridSpacingDecoration, which derives each cell's column from
			// position modulo 2.
			GridLayoutManager layoutManager = new GridLayoutManager(MyDollActivity.this, spanCount);
			layoutManager.setSmoothScrollbarEnabled(true);
			layoutManager.setAutoMeasureEnabled(true);
			return layoutManager;
		}

		@Override
		public RecyclerView.ItemDecoration createItemDecoration() {
			return new GridSpacingDecoration();
		}

		@Override
		public boolean isLoadMoreEnabled() {
			return true;
		}
	}

	public static Intent newIntent(Context context, int uid) {
		Intent intent = new Intent(context, MyDollActivity.class);
		intent.putExtra(EXTRA_UID_KEY, uid);
		return intent;
	}

	/**
	 * -1 is the default when the extra is absent. It matches the logged-in user only if that
	 * user's id is -1, so a missing uid means visitor mode.
	 */
	private int uid = -1;

	/**
	 * Gates header binding in onEvent(OrderPageState). It starts false and is reset to false
	 * whenever the list reports ready.
	 */
	private AtomicBoolean isLoading = new AtomicBoolean(false);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// uid is read before super.onCreate, so anything the base class runs during creation that
		// reaches initNavBar or requestPage already sees the real id.
		uid = getIntent().getIntExtra(EXTRA_UID_KEY, -1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up addresses added or changed elsewhere before the next
		// deliver tap.
		loadRecipients();
	}

	@Override
	protected void loadData() {

		backButton = findView(R.id.btn_nav_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = findView(R.id.title);
		title.setText(R.string.app_name);

		fetchingRecordButton = findView(R.id.btn_nav_right);
		// The fetching-record button appears only in owner mode.
		fetchingRecordButton.setVisibility(initNavBar() ? View.VISIBLE : View.GONE);
		fetchingRecordButton.setText(R.string.title_fetching_record);
		fetchingRecordButton.setOnClickListener(this);
	}

	// True when the shown dolls belong to the logged-in user.
	private boolean initNavBar() {
		return uid == UserInfoManager.getInstance().getUserInfo().getId();
	}

	@Override
	protected RefreshListAdapter2 createRefreshHandler() {
		// Header and footer are built before the adapter, so setupListContainer finds bottomView
		// already inflated and can attach it.
		initListView();
		initFooter();
		listAdapter = new MyDollListAdapter();
		return listAdapter;
	}

	private void initListView() {

		// The header is inflated with no parent, so its layout params are set here explicitly.
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_my_doll_header, null);
		headerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		headerView.setBackgroundColor(ResourceUtils.getColor(R.color.color_primary_1));
		headerView.setGravity(Gravity.CENTER);
		headerView.setOrientation(LinearLayout.VERTICAL);
		refreshListView.addHeaderView(headerView);

		avatarView = headerView.findViewById(R.id.mdh_avatar);
		genderView = headerView.findViewById(R.id.mdh_gender);
		nickNameView = headerView.findViewById(R.id.mdh_name);
		userIdView = headerView.findViewById(R.id.mdh_user_id);
		caughtLabelView = headerView.findViewById(R.id.mdh_caught_num1);
		caughtCountView = headerView.findViewById(R.id.mdh_caught_num);
	}

	/**
	 * Fills the header from the page's account and total count. Gender 2 shows the girl icon and 1
	 * the boy icon; any other value leaves the icon as it was.
	 */
	private void bindAccountInfo(MyDollOrderPage page) {
		UserInfo userInfo = page.getAccount();
		ImageLoader.loadRoundedResource(this, avatarView, userInfo.getAvatar(), R.drawable.avatar_default);
		nickNameView.setText(userInfo.getNickName());
		userIdView.setText(String.format("ID:%d", userInfo.getId()));
		caughtLabelView.setText(getString(R.string.my_doll_caught));
		caughtCountView.setText(getString(R.string.my_doll_caught_number, page.getTotalCount()));
		if (userInfo.getGender() == 2) {
			genderView.setImageResource(R.drawable.ic_me_girl);
		} else if (userInfo.getGender() == 1) {
			genderView.setImageResource(R.drawable.ic_me_boy);
		}
	}

	private void initFooter() {
		bottomView = LayoutInflater.from(this).inflate(R.layout.layout_my_doll_bottom, null);
		shareButton = bottomView.findViewById(R.id.my_doll_share);
		deliverButton = bottomView.findViewById(R.id.my_doll_btn);
		// Share taps reach shareScreenshot through onNext; completion and errors are ignored.
		com.jakewharton.rxbinding.view.RxView.clicks(shareButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Void>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Void aVoid) {
				shareScreenshot();
			}
		});
		deliverButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeliverClick();
			}
		});
	}

	private void loadRecipients() {
		ApiManager.getInstance().loadRecipients(new DataCallback<List<Recipients>>() {
			@Override
			public void onSuccess(List<Recipients> result) {
				recipients = result;
			}

			@Override
			public void onError(Throwable error) {

			}
		});
	}

	/**
	 * Registered only on the fetching-record button in the shown code. The back button finishes
	 * through its own listener set in loadData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				startActivity(new Intent(this, FetchingRecordActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Controls are hidden and the list is scrolled to the top before capturing, so the saved image
	 * shows only the header and dolls. The bitmap is written to the screenshot path, which goes to
	 * ShareActivity under shareFileUrl. The controls come back right after that activity is
	 * started.
	 */
	private void shareScreenshot() {
		hideControls();
		Bitmap bitmap = ScreenshotUtils.capture(this);
		String fileUrl = ScreenshotUtils.getScreenshotPath();
		File file = new File(fileUrl);
		FileUtils.prepareFile(file);
		FileUtils.saveBitmap(file, bitmap);
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("shareFileUrl", fileUrl);
		startActivity(intent);
		showControls();
	}

	private void hideControls() {
		backButton.setVisibility(View.GONE);
		fetchingRecordButton.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		refreshListView.getNestedScrollView().scrollTo(0, 0);
		refreshListView.getSwipeRefreshLayout().scrollTo(0, 0);
		// Hides the per-item status on each order before the capture; showControls reverses this
		// with VISIBLE.
		listAdapter.getOrderAdapter().updateStatusVisibility(
				refreshListView.getListView(), View.GONE, 0, SPACING_SIZE);
	}

	private void showControls() {
		backButton.setVisibility(View.VISIBLE);
		fetchingRecordButton.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		listAdapter.getOrderAdapter().updateStatusVisibility(
				refreshListView.getListView(), View.VISIBLE, 0, SPACING_SIZE);
	}

	private void onDeliverClick() {
		// With no saved address, confirming opens the new-address editor. Its result comes back as
		// REQUEST_CODE_NEW_RECIPIENTS and continues into delivery in onActivityResult.
		if (recipients == null || recipients.size() == 0) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage(R.string.label_devlvery_not_set_address);
			dialog.setLineSpacingExtra(DensityUtils.dpToPxF(8));
			dialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent newIntent = RecipientsEditActivity.newIntent(getBaseContext(),
							"com.alreza.live.ACTION_NEW_RECIPIENTS", null, true);
					MyDollActivity.this.startActivityForResult(newIntent, REQUEST_CODE_NEW_RECIPIENTS);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			Intent intent = DeliveryActivity.createIntent(getBaseContext(), getDefaultRecipient());
			startActivityForResult(intent, REQUEST_CODE_DELIVERY);
		}
	}

	/**
	 * Picks the first recipient flagged default, else the first in the list, else null. For
	 * example, [A, B(default), C] gives B, [A, C] with no default gives A, and a null or empty
	 * list gives null.
	 */
	private Recipients getDefaultRecipient() {
		Recipients defaultRecipients = null;
		if (recipients != null) {
			for (int i = 0; i < recipients.size(); i++) {
				if (recipients.get(i).isDefault()) {
					defaultRecipients = recipients.get(i);
					break;
				}
			}
			if (defaultRecipients == null && recipients.size() > 0) {
				defaultRecipients = recipients.get(0);
			}
		}
		return defaultRecipients;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("onActivityResult: requestCode=%d, resultCode=%d", requestCode, resultCode);
		if (requestCode == REQUEST_CODE_DELIVERY) {
			if (resultCode == RESULT_OK) {
				// A completed delivery reloads the list, then offers the rating prompt when
				// RateMeManager decides it is due.
				refreshListView.refresh();
				RateMeManager.showRateDialogIfDue(this);
			}
		} else if (requestCode == REQUEST_CODE_NEW_RECIPIENTS) {
			if (resultCode == RESULT_OK) {
				// The new address arrives under delivery_address and goes straight into a delivery
				// screen, so the user need not tap deliver again.
				Recipients recipients = (Recipients) data.getSerializableExtra("delivery_address");
				Intent intent = DeliveryActivity.createIntent(getBaseContext(), recipients);
				startActivityForResult(intent, REQUEST_CODE_DELIVERY);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(OrderPageState orderPageState) {
		// Events that arrive before the adapter exists are dropped, not queued, so the header
		// stays empty until the next event.
		if (orderPageState != null && listAdapter != null && !isLoading.get()) {
			bindAccountInfo(orderPageState.getPage());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LongValue longValue) {
		if (longValue != null && listAdapter != null) {
			// The event's value is passed unchanged to the order adapter's markOrderConverted,
			// along with the list view.
			listAdapter.getOrderAdapter().markOrderConverted(refreshListView.getListView(), longValue.getValue());
		}
	}
}
