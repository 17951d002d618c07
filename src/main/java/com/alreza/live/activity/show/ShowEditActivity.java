/*
 * Lets the user write or edit a show post made of text and a limited number of pictures,
 * optionally tied to an order whose item covers appear in a horizontal strip. The screen starts
 * from one of three extras: an order under "express_order_detail", a post as JSON under
 * "show_detail", or a bare "show_id" fetched through getShowDetail. If none yields data, it
 * closes. Photos from the camera or a chooser are decoded off the main thread into the shared
 * pictures list that PictureAdapter renders. Submit hands everything to ShowRequest; on success,
 * removed images are deleted in the background and the result goes back to the caller.
 */
package com.alreza.live.activity.show;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.utils.FileUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.KeyboardExemptible;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.SyncCall;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.DollRecord;
import com.alreza.live.data.bean.MyExpressOrder;
import com.alreza.live.data.bean.OrderShort;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.manager.RateMeManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.FixedSizeImageAdapter;
import com.alreza.live.util.ImageUtils;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.dialog.GetPhotoDialog;
import com.alreza.live.widget.dialog.PictureItemView;
import com.qiniu.QiniuHelper;
import com.qiniu.ShowPrizeTask.PictureInfo;
import com.qiniu.ShowPrizeTask.UpdateCallback;
import com.qiniu.ShowPrizeUtil;
import com.qiniu.ShowRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子编辑页面
 */
public class ShowEditActivity extends BaseShowActivity implements View.OnClickListener
{
	/**
	 * Width-to-height ratio for the grid cells and the decoded photos; 1.0 makes them square, so a
	 * 240 px column yields a 240×240 bitmap.
	 */
	private static final float ASPECT_RATIO = 1.0f;

	private ShowDetail showDetail;
	private MyExpressOrder orderDetail;

	private EditText contentInput;
	private TextView inputCountView;
	/**
	 * Backs both the grid and the submission; an entry holds either a url taken from the post or a
	 * bitmap and uri picked on this screen.
	 */
	private List<PictureInfo> pictures = new ArrayList<>();
	/**
	 * URLs of post pictures the user removed; they are deleted remotely only after a successful
	 * submit.
	 */
	private List<String> deletedUrls = new ArrayList<>();
	private GridView pictureGrid;
	private TextView submitView;
	private TextView tipsView;
	private PictureAdapter pictureAdapter;

	private View goodsContainer;
	private TextView countView;
	private TextView dateView;
	private RecyclerView goodsList;
	private FixedSizeImageAdapter<String> goodsAdapter;

	/**
	 * Set only for a camera capture; null means the picture came from the chooser, and
	 * onTakeSuccess then reads its path from the result.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		loadFromIntent(getIntent());
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_edit_show;
	}

	@Override
	protected void onDestroy()
	{
		cancelDetailRequest();
		cancelSubmitRequest();

		// Drops the bitmap references held in pictures when the screen is destroyed.
		clearPictureBitmaps();
		super.onDestroy();
	}

	private void clearPictureBitmaps()
	{
		for (PictureInfo info : pictures)
		{
			if (info.bitmap != null)
			{
				info.bitmap = null;
			}
		}
	}

	private void loadFromIntent(Intent intent)
	{
		if (intent != null)
		{
			// An order takes priority: when it is present, the "show_detail" and "show_id" extras
			// are ignored and an empty post for that order is started.
			String orderJson = intent.getStringExtra("express_order_detail");
			if (!TextUtils.isEmpty(orderJson))
			{
				orderDetail = JsonUtils.fromJson3(orderJson, MyExpressOrder.class);
				bindOrder(orderDetail);
			}
			else
			{

				String detailJson = intent.getStringExtra("show_detail");
				int showId = intent.getIntExtra("show_id", -1);
				if (!TextUtils.isEmpty(detailJson))
				{
					showDetail = JsonUtils.fromJson3(detailJson, ShowDetail.class);
					bindDetail(showDetail);
					// A post passed without orderShort is fetched again to fill the order strip;
					// on success the fetched text and pictures overwrite what is bound now.
					if (showDetail.orderShort == null)
					{
						loadDetail(showDetail.showId);
					}
				}
				else if (showId != -1)
				{
					// The id-only placeholder keeps showDetail non-null for the finish check and
					// gives doSubmit an id while the fetch runs.
					showDetail = new ShowDetail();
					showDetail.showId = showId;
					loadDetail(showId);
				}
			}

		}
		if (orderDetail == null && showDetail == null)
		{
			finish();
		}
	}

	private SyncCall<ShowDetail> detailRequest;
	private boolean detailBound;

	private void loadDetail(int showId)
	{
		cancelDetailRequest();
		detailRequest = new SyncCall<>(ApiProvider.getInstance().getShowDetail(showId));
		detailRequest.enqueue(new DataCallback<ShowDetail>()
		{
			@Override
			public void onSuccess(ShowDetail result)
			{
				ShowEditActivity.this.showDetail = result;
				bindDetail(result);
			}

			@Override
			public void onError(Throwable t)
			{
				if (!detailBound)
				{
					finish();
				}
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

	private void cancelSubmitRequest()
	{
		if (submitRequest != null)
		{
			submitRequest.cancel();
			submitRequest = null;
		}
	}

	private void bindOrder(MyExpressOrder order)
	{
		if (order != null)
		{
			tipsView.setVisibility(View.GONE);

			goodsContainer.setVisibility(View.VISIBLE);
			// One cover per record, in record order; the count label uses the same size, so 3
			// records show 3 covers and the count 3.
			List<String> images = new ArrayList<>(order.getRecords().size());
			for (DollRecord r : order.getRecords())
			{
				images.add(r.getDoll().getCover());
			}
			goodsAdapter.replaceAll(images);
			countView.setText(String.format(getResources().getString(R.string.label_dolls_count),
					order.getRecords().size()));
			dateView.setText(order.getCreateTime());

			// A post for an order starts empty: any text and pictures are cleared.
			contentInput.setText(null);
			pictures.clear();
			pictureAdapter.notifyDataSetChanged();
		}
	}

	private void bindDetail(ShowDetail detail)
	{
		if (detail != null)
		{
			detailBound = true;
			// Same rule as the detail screen: the note shows only for states 1 and 2 with
			// non-empty text.
			if ((detail.state == 1 || detail.state == 2) && !TextUtils.isEmpty(detail.comment))
			{
				tipsView.setText(detail.comment);
				tipsView.setVisibility(View.VISIBLE);
			}
			else
			{
				tipsView.setVisibility(View.GONE);
			}
			if (detail.orderShort != null && detail.orderShort.images != null)
			{
				goodsContainer.setVisibility(View.VISIBLE);
				OrderShort orderShort = detail.orderShort;
				goodsAdapter.replaceAll(detail.orderShort.images);
				countView.setText(String.format(getResources().getString(R.string.label_dolls_count),
						detail.orderShort.images.size()));
				dateView.setText(orderShort.createTime);
			}
			else
			{
				goodsContainer.setVisibility(View.GONE);
			}
			contentInput.setText(detail.showContent);
			// Existing images become url-only entries that PictureItemView receives as they are.
			pictures.clear();
			for (String imageUrl : detail.showImages)
			{
				PictureInfo info = new PictureInfo();
				info.url = imageUrl;
				pictures.add(info);
			}
			pictureAdapter.notifyDataSetChanged();
		}
	}

	private void initViews()
	{
		// The title bar goes first because it looks up tipsView, which both bind methods use;
		// every view must exist before loadFromIntent binds data.
		initTitleBar();
		initPictureGrid();
		initContentInput();
		initGoods();
	}

	private void initPictureGrid()
	{
		pictureGrid = (GridView) findViewById(R.id.pictures);
		pictureAdapter = new PictureAdapter();
		pictureGrid.setAdapter(pictureAdapter);
		pictureGrid.setSelector(R.color.transparent);
	}

	private void initTitleBar()
	{
		TextView left = (TextView) findView(R.id.btn_nav_left);
		left.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);

		TextView title = (TextView) findView(R.id.title);
		title.setText(R.string.show_edit_title);

		submitView = (TextView) findView(R.id.btn_nav_right);
		submitView.setText(R.string.show_submit);
		submitView.setVisibility(View.VISIBLE);
		submitView.setOnClickListener(this);

		tipsView = (TextView) findView(R.id.txt_tips);
	}

	private void initContentInput()
	{
		inputCountView = (TextView) findView(R.id.input_count);
		contentInput = (EditText) findViewById(R.id.show_content);
		// The watcher keeps the counter in step with every change, including the setText calls in
		// bindDetail and bindOrder.
		contentInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				onPicturesChanged();
				String content = s.toString();
				// The count is of trimmed text, so "  hi  " counts as 2.
				updateCount(content.trim().length());
			}
		});
		((KeyboardExemptible) findViewById(R.id.root)).addExemptView(contentInput);
	}

	private void updateCount(int countValue)
	{
		String countLabel = String.format("%d/%d", countValue, ShowPrizeUtil.getMaxContentSize());
		inputCountView.setText(countLabel);
	}

	private void initGoods() {
		goodsContainer = findViewById(R.id.goods_container);
		countView = (TextView) findViewById(R.id.count);
		dateView = (TextView) findViewById(R.id.date);

		goodsList = (RecyclerView) findViewById(R.id.goods_image);

		goodsAdapter = new FixedSizeImageAdapter<String>(this, getResources().getDimensionPixelSize(R.dimen.express_image_size))
		{
			@Override
			protected Object getImageSource(String item)
			{
				return item;
			}
		};

		goodsList.setAdapter(goodsAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		goodsList.setLayoutManager(layoutManager);

		// A transparent 5 dp divider spaces the horizontal covers apart.
		DividerDecoration decoration = new DividerDecoration(ResourceUtils.getColor(R.color.transparent), DensityUtils.dpToPx(5.0F), 0, 0);
		goodsList.addItemDecoration(decoration);
	}


	@Override
	public void onClick(View v)
	{
		// Submit, the back arrow, and every cell's add and delete buttons share this handler; a
		// delete acts only when its tag is a PictureInfo.
		if (v == submitView)
		{
			submit();
		}
		else if (v.getId() == R.id.add)
		{
			showPicturePicker();
		}
		else if (v.getId() == R.id.delete)
		{
			Object data = v.getTag();
			if (data instanceof PictureInfo)
			{
				removePicture((PictureInfo) data);
			}
		}
		else if (v.getId() == R.id.btn_nav_left)
		{
			finishEdit();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back and the nav arrow both close without saving or asking.
		finishEdit();
	}

	private void finishEdit()
	{
		finish();
	}

	private void showPicturePicker()
	{
		GetPhotoDialog dialog = new GetPhotoDialog(this);
		dialog.setActionListener(new GetPhotoDialog.PhotoActionListener()
		{
			@Override
			public void onTake()
			{
				// Asks for camera permission first; the capture starts in onPermissionsResult only
				// when the permission is granted.
				requestCameraPermission();
			}

			@Override
			public void onChoose()
			{
				// Clearing cameraUri makes onTakeSuccess build the URI from the result's
				// getOriginalPath.
				cancelCamera();
			}

			@Override
			public void onCancel()
			{

			}
		});
		dialog.show();
	}

	private void submit()
	{
		if (validateContent())
		{
			doSubmit();
		}
	}

	private boolean validateContent()
	{
		return ShowPrizeUtil.checkShowContent(this, pictures, contentInput.getText(), true);
	}

	private ShowRequest submitRequest;

	private void doSubmit()
	{
		if (!ShowPrizeUtil.checkShowContent(this, pictures, contentInput.getText(), true))
		{
			return;
		}

		cancelSubmitRequest();

		// Passes a copy, so changes to pictures made after this call do not touch the list handed
		// to the request.
		ArrayList<PictureInfo> newParams = new ArrayList<>(pictures);
		// 0 marks the missing side: a new post for an order sends showId 0, and an edit of an
		// existing post sends orderId 0.
		int showId = showDetail == null ? 0 : showDetail.showId;
		long orderId = orderDetail == null ? 0 : orderDetail.getId();
		submitRequest = new ShowRequest();
		submitRequest.execute(this, orderId, showId, newParams, new UploadCallback(), null, contentInput.getText().toString().trim());
	}

	private void onPicturesChanged()
	{
	}

	private void removePicture(PictureInfo info)
	{
		pictures.remove(info);
		// Only pictures from the existing post have a url; those are queued for remote deletion,
		// while freshly picked ones are simply dropped.
		if (!TextUtils.isEmpty(info.url))
		{
			deletedUrls.add(info.url);
		}
		if (info.bitmap != null)
		{
			info.bitmap = null;
		}
		pictureAdapter.notifyDataSetChanged();
		onPicturesChanged();
	}

	private void requestCameraPermission()
	{
		checkPermissions(new String[]{Manifest.permission.CAMERA});
	}

	@Override
	public void onPermissionsResult(boolean allGranted, String[] permissionsGranted, String[]
			permissionDenied)
	{
		super.onPermissionsResult(allGranted, permissionsGranted, permissionDenied);
		if (allGranted)
		{
			takePhoto();
		}
		else
		{
			Toast.makeText(this, R.string.show_tack_picture_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void takePhoto()
	{
		com.jph.takephoto.a.a holder = getTakePhoto();
		holder.a(null, false);
		// Each capture gets a new file under the app's external pictures folder, kept in cameraUri
		// for onTakeSuccess.
		cameraUri = createCameraUri();
		holder.a(cameraUri);
	}

	private void cancelCamera()
	{
		cameraUri = null;
		com.jph.takephoto.a.a holder = getTakePhoto();
		holder.a(null, false);
		holder.b();
	}

	@Override
	public void onAddImageFailed()
	{
		Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTakeFailed(com.jph.takephoto.model.e result, String msg)
	{
		Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTakeSuccess(com.jph.takephoto.model.e result)
	{
		Uri uri = cameraUri;
		if (uri == null)
			uri = Uri.fromFile(new File(result.b().getOriginalPath()));
		new LoadBitmapTask(uri).execute();
	}

	private Uri createCameraUri()
	{
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Named by the current milliseconds, so repeated captures get distinct files.
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		FileUtils.createFile(file);
		return Uri.fromFile(file);
	}

	private class UploadCallback implements UpdateCallback
	{

		/**
		 * Created in onStart and dismissed on success or failure.
		 */
		private ProgressDialog progressDialog;

		@Override
		public void onStart()
		{
			progressDialog = new ProgressDialog(ShowEditActivity.this);
			progressDialog.setMessage(getString(R.string.show_content_uploading));
			progressDialog.show();
		}

		@Override
		public void onSuccess()
		{
			progressDialog.dismiss();
			// The task gets a copy, and its onPostExecute removes exactly these URLs from
			// deletedUrls, so any added meanwhile stay queued.
			ArrayList<String> oldUrls = new ArrayList<>(deletedUrls);
			new DeleteImagesTask(oldUrls).execute();
			// The caller gets the order id back for an order post, or the post's id and updated
			// JSON for an edit; MyShowListActivity reads that JSON under "show_detail".
			if (orderDetail != null)
			{
				Intent intent = new Intent();
				intent.putExtra("express_order_id", orderDetail.getId());
				setResult(RESULT_OK, intent);
			}
			else if (showDetail != null)
			{
				Intent intent = new Intent();
				fillDetailFromForm();
				intent.putExtra("show_id", showDetail.showId);
				intent.putExtra("show_detail", JsonUtils.toJson2(showDetail));
				setResult(RESULT_OK, intent);
			}
			if (orderDetail != null)
			{
				RateMeManager.showRateDialogIfDue(ShowEditActivity.this);
			}
			finish();
		}

		@Override
		public void onFail()
		{
			// Posted to the main thread, so the toast and the dialog dismiss run there whatever
			// thread reports the failure.
			DollLiveApplication.runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(ShowEditActivity.this, R.string.show_content_failed, Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			});
		}
	}

	private void fillDetailFromForm()
	{
		// Setting state 0 and refilling text and image URLs from the form lets the caller show the
		// edit without fetching it; state 0 also hides the review note when the post is bound
		// again.
		showDetail.state = 0;
		showDetail.showContent = contentInput.getText().toString().trim();
		showDetail.showImages.clear();
		for (PictureInfo p : pictures)
		{
			showDetail.showImages.add(p.url);
		}
	}

	private class DeleteImagesTask extends AsyncTask<Void, Void, Void>
	{
		private List<String> urls;

		public DeleteImagesTask(List<String> urls)
		{
			this.urls = urls;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Runs the remote deletion off the main thread.
			QiniuHelper.deleteImages(ShowEditActivity.this, urls);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			deletedUrls.removeAll(urls);
		}
	}

	private class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap>
	{
		private Uri uri;
		private int width;
		private int height;

		public LoadBitmapTask(Uri uri)
		{
			this.uri = uri;
		}

		@Override
		protected void onPreExecute()
		{
			// Read on the main thread before decoding: the target is one grid cell, so a 300 px
			// column with ratio 1.0 decodes to 300×300.
			width = pictureGrid.getColumnWidth();
			height = (int) (width * ASPECT_RATIO);
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			return ImageUtils.decodeCroppedUri(ShowEditActivity.this, uri, width, height);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// A null bitmap means decoding failed; nothing is added and a toast is shown.
			if (bitmap != null)
			{
				PictureInfo info = new PictureInfo();
				info.bitmap = bitmap;
				info.uri = uri;
				pictures.add(info);
				pictureAdapter.notifyDataSetChanged();
				onPicturesChanged();
			}
			else
			{
				Toast.makeText(ShowEditActivity.this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class PictureAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// One extra add cell is appended while below the limit N: k < N pictures give k+1
			// cells, and N pictures give exactly N.
			return pictures.size() < ShowPrizeUtil.getMaxPictureCount() ? pictures.size() + 1 : ShowPrizeUtil.getMaxPictureCount();
		}

		@Override
		public Object getItem(int position)
		{
			// The add cell past the last picture has no item.
			return position < pictures.size() ? pictures.get(position) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				// Only new cells get the ratio and the listeners; recycled cells keep them.
				view = new PictureItemView(ShowEditActivity.this);
				((PictureItemView) view).setAspectRatio(ASPECT_RATIO);
				((PictureItemView) view).setAddListener(ShowEditActivity.this);
				((PictureItemView) view).setDeleteListener(ShowEditActivity.this);
			}
			PictureItemView pictureItemView = (PictureItemView) view;
			// The position just past the last picture is the add cell. With no pictures it shows
			// the add label; otherwise it shows free slots over the limit, so a limit of 9 with 3
			// pictures shows 6/9 at position 3.
			if (pictures.size() < ShowPrizeUtil.getMaxPictureCount() && position >= pictures.size())
			{
				if (position == 0)
				{
					pictureItemView.bindPicture(null, getResources().getString(R.string.show_add_image));
				}
				else
				{
					int total = ShowPrizeUtil.getMaxPictureCount();
					pictureItemView.bindPicture(null, String.format("%d/%d", total - position, total));
				}
			}
			else
			{
				pictureItemView.bindPicture(pictures.get(position), null);
			}
			return view;
		}
	}

}
