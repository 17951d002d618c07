/*
 * Displays one show post: author avatar and name, date, text, a vertical list of its images, and a
 * review note. loadFromIntent either binds a post passed as JSON under "show_detail" at once, or,
 * given only "show_id", fetches it through getShowDetail and binds it on success. With neither
 * extra, or when the fetch fails, the screen closes. initViews must run first because binding
 * writes into the views it looks up.
 */
package com.alreza.live.activity.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.BaseImageAdapter;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.JsonUtils;

/**
 * 帖子详情
 *
 */
public class ShowDetailActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView avatarView;
	private TextView nameView;
	private TextView dateView;
	private TextView contentView;
	private RecyclerView imageList;
	private BaseImageAdapter<String> imageAdapter;
	private int imageSpacing;
	private TextView tipsView;

	private ShowDetail detail;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		Intent intent = getIntent();
		loadFromIntent(intent);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_show_detail;
	}

	private void initViews()
	{
		TextView left = (TextView) findView(R.id.btn_nav_left);
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		TextView title = (TextView) findView(R.id.title);
		title.setText(R.string.show_detail_title);

		TextView right = (TextView) findView(R.id.btn_nav_right);
		right.setVisibility(View.GONE);

		avatarView = (ImageView) findView(R.id.avatar);
		nameView = (TextView) findView(R.id.name);
		dateView = (TextView) findView(R.id.date);
		contentView = (TextView) findView(R.id.content);
		imageList = (RecyclerView) findView(R.id.image_list);
		tipsView = (TextView) findView(R.id.txt_tips);

		// Read once here and used by ImageSpacingDecoration as the gap above every image but the
		// first.
		imageSpacing = getResources().getDimensionPixelOffset(R.dimen.show_detail_image_space);
		imageAdapter = new ImageListAdapter(this);
		imageList.setAdapter(imageAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Auto-measure with nested scrolling off makes the list size itself to all its images and
		// pass scroll gestures on instead of scrolling by itself.
		layoutManager.setAutoMeasureEnabled(true);
		imageList.setNestedScrollingEnabled(false);
		imageList.setLayoutManager(layoutManager);
		imageList.addItemDecoration(new ImageSpacingDecoration());

		imageList.setFocusableInTouchMode(false);
		imageList.requestFocus();
	}

	private void loadFromIntent(Intent intent)
	{
		if (intent != null)
		{
			String showJson = intent.getStringExtra("show_detail");
			if (!TextUtils.isEmpty(showJson))
			{
				detail = JsonUtils.fromJson3(showJson, ShowDetail.class);
				bindDetail(detail);
			}
			else
			{
				// A missing id yields -1, which counts as no id.
				int showId = intent.getIntExtra("show_id", -1);
				if (showId != -1)
				{
					// A placeholder holding only the id keeps detail non-null, so the finish check
					// below passes while the fetch runs.
					detail = new ShowDetail();
					detail.showId = showId;
					loadDetail(detail.showId);
				}
			}
		}
		// Still null when the intent is null, or when it has no JSON and no id; the screen then
		// closes at once.
		if (detail == null)
		{
			finish();
		}
	}

	private void bindDetail(ShowDetail showDetail)
	{
		ImageLoader.loadRoundedResource(this, avatarView, showDetail.account.avatar, R.drawable.avatar_default);
		nameView.setText(showDetail.account.name);
		dateView.setText(showDetail.createTime);
		contentView.setText(showDetail.showContent);
		imageAdapter.replaceAll(showDetail.showImages);

		// The review note shows only for states 1 and 2 with non-empty text; any other case hides
		// it, so a later rebind clears an old note.
		if ((showDetail.state == 1 || showDetail.state == 2) && !TextUtils.isEmpty(showDetail.comment))
		{
			tipsView.setText(showDetail.comment);
			tipsView.setVisibility(View.VISIBLE);
		}
		else
		{
			tipsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_nav_left:
				finish();
				break;
		}
	}

	private SyncCall<ShowDetail> detailRequest;

	private void loadDetail(int showId)
	{
		cancelDetailRequest();
		detailRequest = new SyncCall<>(ApiProvider.getInstance().getShowDetail(showId));
		detailRequest.enqueue(new DataCallback<ShowDetail>()
		{
			@Override
			public void onSuccess(ShowDetail result)
			{
				// The fetched post replaces the id-only placeholder.
				ShowDetailActivity.this.detail = result;
				bindDetail(result);
			}

			@Override
			public void onError(Throwable t)
			{
				finish();
			}
		});
	}

	private void cancelDetailRequest()
	{
		if (detailRequest != null)
		{
			detailRequest.cancel();
			detailRequest = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Drops the pending detail fetch as the screen goes away.
		cancelDetailRequest();
		super.onDestroy();
	}

	private class ImageListAdapter extends BaseImageAdapter<String>
	{
		public ImageListAdapter(Context context)
		{
			super(context, false, R.drawable.goods_default);
		}

		@Override
		protected Object getImageSource(String item)
		{
			return item;
		}

		@Override
		protected void configureImageView(ImageView imageView)
		{
			// Full width plus adjustViewBounds lets each image's height follow its own
			// proportions; FIT_XY then fills those bounds.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	private class ImageSpacingDecoration extends RecyclerView.ItemDecoration
	{
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			// Position 0 gets no top offset, so spacing falls only between images: three images
			// get two gaps of imageSpacing.
			int position = parent.getChildAdapterPosition(view);
			if (position != 0)
			{
				outRect.top = imageSpacing;
			}
		}
	}
}
