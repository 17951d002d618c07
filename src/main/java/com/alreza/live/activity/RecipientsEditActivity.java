/*
 * Form screen that creates or edits one delivery address, picking its mode from the launching
 * Intent's action. onCreate sets up the nav bar and the inputs, then populateData fills the form
 * from the serialized Recipients extra in edit mode. The region list is set only from the existing
 * record or from the chooser dialog, and submit validates the fields in a fixed order before
 * asking ApiManager to update or create the address. On success the screen finishes with RESULT_OK
 * and attaches the saved address under "delivery_address" only when the launching Intent carried
 * EXTRA_IS_DEFAULT.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.bean.RegionInfo;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.AddressChooserDialog;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.ConfirmDialog;

import java.util.List;

/**
 * 新建/编辑收货地址页.
 */
public class RecipientsEditActivity extends BaseActivity implements View.OnClickListener {
	
	/** 收货地址信息 */
	public static final String EXTRA_RECIPIENTS = "recipients";
	
	/** 是否设置为默认的收货地址 */
	public static final String EXTRA_IS_DEFAULT = "is_default";
	
	/** 编辑收货地址 */
	public static final String ACTION_EDIT_RECIPIENTS = "com.alreza.live.ACTION_EDIT_RECIPIENTS";

	/** 新增收货地址 */
	public static final String ACTION_NEW_RECIPIENTS = "com.alreza.live.ACTION_NEW_RECIPIENTS";
	
	/** 收货人姓名最小长度限制 */
	private static final int MIN_NAME_LENGTH = 2;
	
	/** 收货人姓名最大长度限制 */
	private static final int MAX_NAME_LENGTH = 12;
	
	/** 详细地址最小长度限制 */
	private static final int MIN_ADDRESS_LENGTH = 5;
	
	/** 详细地址最大长度限制 */
	private static final int MAX_ADDRESS_LENGTH = 60;

	private EditText nameInput;
	
	private EditText phoneInput;

	private EditText addressInput;
	
	private TextView regionsView;
	
	private TextView deleteButton;
	
	private CheckBox defaultSwitch;
	
	/**
	 * Set only in edit mode from EXTRA_RECIPIENTS; submit changes this same object before sending
	 * it to updateRecipient, and the delete dialog reads its id.
	 */
	private Recipients recipients;
	
	/**
	 * Selected region levels, in order; submit rejects the form while this is null or empty.
	 */
	private List<RegionInfo> regions;
	
	/**
	 * Gets every touch from dispatchTouchEvent before the views do; the three text inputs are
	 * registered as exempt views, and it is released in onDestroy.
	 */
	private KeyboardHider inputValidator;
	
	/** 是否在保存后返回相关的收货地址信息 */
	private boolean returnResult;
	
	/**
	 * Putting EXTRA_IS_DEFAULT at all, even with false, makes the editor return the saved address
	 * in its result, because populateData checks whether the extra exists, not its value.
	 */
	public static Intent newIntent(Context context, String action, Recipients recipients, boolean isDefault) {
		Intent intent = new Intent(context, RecipientsEditActivity.class);
		intent.setAction(action);
		intent.putExtra(EXTRA_RECIPIENTS, recipients);
		intent.putExtra(EXTRA_IS_DEFAULT, isDefault);
		return intent;
	}
	
	/**
	 * Leaves out EXTRA_IS_DEFAULT, so the editor finishes with a bare RESULT_OK and keeps the
	 * default switch as populateData set it.
	 */
	public static Intent newIntent(Context context, String action, Recipients recipients) {
		Intent intent = new Intent(context, RecipientsEditActivity.class);
		intent.setAction(action);
		intent.putExtra(EXTRA_RECIPIENTS, recipients);
		return intent;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavBar();
		initViews();
		// Must run after initViews, because it writes into the input fields that initViews looks
		// up.
		populateData();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recipients_edit;
	}
	
	/**
	 * 初始化导航条.
	 */
	private void initNavBar() {
		TextView navLeft = (TextView) findView(R.id.btn_nav_left);
		navLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		navLeft.setVisibility(View.VISIBLE);
		navLeft.setOnClickListener(this);
		
		TextView navRight = (TextView) findView(R.id.btn_nav_right);
		navRight.setText(R.string.title_save);
		navRight.setVisibility(View.VISIBLE);
		navRight.setOnClickListener(this);
		
		TextView navTitle = (TextView) findView(R.id.title);
		String action = getIntent().getAction();
		if (ACTION_EDIT_RECIPIENTS.equals(action)) {
			navTitle.setText(R.string.title_edit_address);
		} else {
			navTitle.setText(R.string.title_new_address);
		}
	}
	
	/**
	 * 初始化界面布局.
	 */
	private void initViews() {
		nameInput = (EditText) findView(R.id.name);
		phoneInput = (EditText) findView(R.id.phone);
		regionsView = (TextView) findView(R.id.regions);
		addressInput = (EditText) findView(R.id.address_detail);
		deleteButton = (TextView) findView(R.id.btn_delete);
		defaultSwitch = (CheckBox) findView(R.id.default_switch);
		
		// The filter stops typing beyond the maximum, so submit mostly catches names that are too
		// short; " a " trims to "a", which has length 1 and fails the minimum of 2.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NAME_LENGTH) });
		addressInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_ADDRESS_LENGTH) });
		regionsView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The hint is formatted with the minimum detail length, 5.
		addressInput.setHint(ResourceUtils.getString(R.string.hint_recipients_address_detail, MIN_ADDRESS_LENGTH));
		
		inputValidator = new KeyboardHider(nameInput);
		inputValidator.addExemptView(nameInput);
		inputValidator.addExemptView(phoneInput);
		inputValidator.addExemptView(addressInput);
	}
	
	/**
	 * 填充数据.
	 */
	private void populateData() {
		String action = getIntent().getAction();
		if (ACTION_EDIT_RECIPIENTS.equals(action)) {
			// Assumes the edit action always comes with a Recipients extra; the fields, the
			// regions and the default flag are all copied from it.
			recipients = (Recipients) getIntent().getSerializableExtra(EXTRA_RECIPIENTS);
			nameInput.setText(recipients.getName());
			phoneInput.setText(recipients.getPhone());
			regions = recipients.getRegions();
			regionsView.setText(formatRegions(regions));
			addressInput.setText(recipients.getAddress());
			defaultSwitch.setChecked(recipients.isDefault());
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			regionsView.setText(R.string.label_recipients_address_choose);
			deleteButton.setVisibility(View.GONE);
		}
		
		// An EXTRA_IS_DEFAULT value overrides the default flag copied from an edited record, so
		// the caller decides how the switch starts.
		if (getIntent().hasExtra(EXTRA_IS_DEFAULT)) {
			returnResult = true;
			boolean isDefault = getIntent().getBooleanExtra(EXTRA_IS_DEFAULT, false);
			defaultSwitch.setChecked(isDefault);
		} else {
			returnResult = false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Forwarded before the normal dispatch so the hider sees touches even when a child view
		// consumes them.
		inputValidator.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				submit();
				break;
			case R.id.regions:
				AddressChooserDialog chooserDialog = new AddressChooserDialog(this);
				chooserDialog.setRegionListener(new AddressChooserDialog.RegionSelectionListener() {
					@Override
					public void onRegionsSelected(List<RegionInfo> regions) {
						regionsView.setText(formatRegions(regions));
						// Replaces the stored regions only when the dialog confirms a choice;
						// cancelling keeps the previous list and label.
						RecipientsEditActivity.this.regions = regions;
					}
					
					@Override
					public void onCancel() {}
				});
				chooserDialog.show();
				break;
			case R.id.btn_delete:
				ConfirmDialog deleteDialog = new ConfirmDialog(this);
				deleteDialog.setTitle(R.string.dialog_title_delete_address);
				deleteDialog.setMessage(R.string.dialog_content_delete_address);
				deleteDialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Runs only after the user confirms, and only in edit mode, since the
						// delete button stays hidden otherwise. On success RESULT_OK lets the list
						// screen reload; on failure the screen stays open.
						ApiManager.getInstance().deleteRecipient(recipients.getId(), new DataCallback<Void>() {
							@Override
							public void onSuccess(Void success) {
								ToastUtils.show(getBaseContext(), R.string.toast_recipients_delete_success);
								setResult(RESULT_OK);
								finish();
							}
							@Override
							public void onFailure(Throwable e) {
								ToastUtils.show(getBaseContext(), R.string.toast_recipients_delete_fail);
							}
						});
					}
				});
				deleteDialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				deleteDialog.show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 格式化地区信息.
	 * 
	 * @param regions 地区信息列表
	 * @return 依次拼接各级名称的字符串
	 */
	private String formatRegions(List<RegionInfo> regions) {
		// Joins the region names with no separator, so names "A" and "B" give "AB"; a null or
		// empty list shows the "choose" label instead.
		String text = "";
		if (regions == null || regions.size() == 0) {
			text = ResourceUtils.getString(R.string.label_recipients_address_choose);
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < regions.size(); i++) {
				sb.append(regions.get(i).getName());
			}
			text = sb.toString();
		}
		return text;
	}
	
	/**
	 * 提交保存更新.
	 */
	private void submit() {
		// 校验表单输入内容
		String name = nameInput.getText().toString().trim();
		// Fields are checked in form order (name, phone, regions, address); the first failure
		// shows one toast and stops, so no request is sent.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(getBaseContext(), R.string.toast_name_empty);
			return;
		} else if (name.length() < MIN_NAME_LENGTH || name.length() > MAX_NAME_LENGTH) {
			ToastUtils.show(getBaseContext(), ResourceUtils.getString(R.string.toast_name_invalid, MIN_NAME_LENGTH, MAX_NAME_LENGTH));
			return;
		}
		String phone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(getBaseContext(), R.string.toast_phone_empty);
			return;
		} else if (!NumberParser.isPhoneNumber(phone)) {
			ToastUtils.show(getBaseContext(), R.string.toast_phone_invalid);
			return;
		}
		// The regions label may show text while this list is still empty, so the list itself is
		// what gets checked.
		if (regions == null || regions.size() == 0) {
			ToastUtils.show(getBaseContext(), R.string.toast_regions_empty);
			return;
		}
		String address = addressInput.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			ToastUtils.show(getBaseContext(), R.string.toast_address_empty);
			return;
		} else if (address.length() < MIN_ADDRESS_LENGTH || address.length() > MAX_ADDRESS_LENGTH) {
			ToastUtils.show(getBaseContext(), ResourceUtils.getString(R.string.toast_address_invalid, MIN_ADDRESS_LENGTH, MAX_ADDRESS_LENGTH));
			return;
		}
		
		String action = getIntent().getAction();
		if (ACTION_EDIT_RECIPIENTS.equals(action)) {
			// The shared Recipients object is changed before the request, so the update sends the
			// form's current values.
			recipients.setName(name);
			recipients.setPhone(phone);
			recipients.setAddress(address);
			recipients.setRegions(regions);
			recipients.setDefault(defaultSwitch.isChecked());
			ApiManager.getInstance().updateRecipient(recipients, new DataCallback<Void>() {
				@Override
				public void onSuccess(Void success) {
					ToastUtils.show(getBaseContext(), R.string.toast_recipients_update_success);
					// returnResult is true only when the launching Intent carried
					// EXTRA_IS_DEFAULT; only then does the caller get the saved address back.
					if (returnResult) {
						Intent data = new Intent();
						data.putExtra("delivery_address", recipients);
						setResult(RESULT_OK, data);
						finish();
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
				@Override
				public void onFailure(Throwable e) {
					ToastUtils.show(getBaseContext(), R.string.toast_recipients_update_fail);
				}
			});
		} else {
			// The server returns the new record's id, which is needed to build a Recipients for
			// the result because there is no existing object in create mode.
			ApiManager.getInstance().createRecipient(name, phone, regions, address, defaultSwitch.isChecked(), new DataCallback<Integer>() {
				@Override
				public void onSuccess(Integer id) {
					ToastUtils.show(getBaseContext(), R.string.toast_recipients_add_success);
					if (returnResult) {
						Recipients recipients = new Recipients();
						recipients.setId(id);
						recipients.setName(name);
						recipients.setPhone(phone);
						recipients.setRegions(regions);
						recipients.setAddress(address);
						recipients.setFullAddress(formatRegions(regions) + address);
						// The switch is read again at success time, after the request has
						// finished.
						recipients.setDefault(defaultSwitch.isChecked());
						Intent data = new Intent();
						data.putExtra("delivery_address", recipients);
						setResult(RESULT_OK, data);
						finish();
					} else {
						setResult(RESULT_OK);
						finish();
					}
				}
				@Override
				public void onFailure(Throwable e) {
					// The limit message appears only for HTTP 400 whose error body parses to a
					// response with code 301; any other failure, including a body that fails to
					// parse, shows the generic add-failure toast.
					if (e instanceof CommonHttpException) {
						CommonHttpException ce = (CommonHttpException) e;
						if (ce.getCode() == 400) {
							BaseResponse<Void> response = BaseResponse.fromJson(ce.getErrorBody(), Void.class);
							if (response != null && response.getCode() == 301) {
								ToastUtils.show(getBaseContext(), R.string.toast_recipients_reach_limit);
								return;
							}
						}
					}
					ToastUtils.show(getBaseContext(), R.string.toast_recipients_add_fail);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the hider created in initViews once the base teardown has run.
		inputValidator.release();
	}
}
