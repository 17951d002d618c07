/*
 * Shows the signed-in user's profile (avatar, id, nickname, gender, age, phone) from
 * UserInfoManager's cached UserInfo and routes every row tap through the single clickListener by
 * view id. Avatar, nickname and phone edits open other activities. Gender and age are chosen in a
 * ListDialog and sent to the server through updateUserInfo. Only after the server reports success
 * does the Runnable update the cached UserInfo, save it and set the row text. A FlagPair event
 * redraws every row, and onDestroy cancels any pending update request.
 */
package com.alreza.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.constant.GenderRegistry;
import com.alreza.live.data.constant.GenderRegistry.GenderOption;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.data.subscriber.HttpErrorSubscriber;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.SettingItemLayout;
import com.alreza.live.ui.dialog.ListDialog;
import com.alreza.live.util.GenderUtils;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.NumberParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonInfoActivity extends BaseActivity
{
	private SettingItemLayout avatarItem;
	private SettingItemLayout idItem;
	private SettingItemLayout nicknameItem;
	private SettingItemLayout sexItem;
	private SettingItemLayout ageItem;
	private SettingItemLayout phoneItem;
	
	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title bar goes first so its back button can use clickListener, whose btn_nav_left
		// case closes the screen.
		initTitleBar();
		bindItemClicks();
		refreshUserInfo();
	}
	
	@Override protected int getLayoutId()
	{
		return R.layout.activity_person_info;
	}
	
	private void initTitleBar()
	{
		final TextView backTextView = (TextView) findView(R.id.btn_nav_left);
		backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
		backTextView.setVisibility(View.VISIBLE);
		backTextView.setOnClickListener(clickListener);
        TextView tv = (TextView) findView(R.id.title);
		tv.setText(R.string.person_info_title);
		((TextView) findView(R.id.btn_nav_right)).setVisibility(View.GONE);
	}
	
	private void bindItemClicks()
	{
		avatarItem = (SettingItemLayout) findView(R.id.person_info_icon);
		// The id row gets no click listener, so it is display-only; the other five rows share
		// clickListener.
		idItem = (SettingItemLayout) findView(R.id.person_info_id);
		nicknameItem = (SettingItemLayout) findView(R.id.person_info_nikename);
		sexItem =  (SettingItemLayout) findView(R.id.person_info_sex);
		ageItem =  (SettingItemLayout) findView(R.id.person_info_age);
		phoneItem = (SettingItemLayout) findView(R.id.person_info_phone);
		avatarItem.setOnClickListener(clickListener);
		nicknameItem.setOnClickListener(clickListener);
		sexItem.setOnClickListener(clickListener);
		ageItem.setOnClickListener(clickListener);
		phoneItem.setOnClickListener(clickListener);
	}
	
	private void refreshUserInfo()
	{
		// Every row is filled from the cached user, so this can be called again at any time to
		// redraw the screen, as the FlagPair handler does.
		UserInfo info = UserInfoManager.getInstance().getUserInfo();
		//照片
		ImageLoader.loadWithDefault(this, avatarItem.getRightImageView(), info.getAvatar(), R.drawable.avatar_default);
		//id
		idItem.getRightTextView().setText(String.valueOf(info.getId()));
		//昵称
		nicknameItem.getRightTextView().setText(info.getNickName());
		//年龄
		ageItem.getRightTextView().setText(info.getAge());
		//性别
		sexItem.getRightTextView().setText(GenderUtils.getGenderName(info.getGender()));
		//手机
		updatePhoneItem(info.getPhone());
	}
	
	private void updatePhoneItem(String phone)
	{
		// 手机
		phoneItem.getRightTextView().setCompoundDrawablePadding(DensityUtils.dp2px(5.0F));
		// An empty or null phone shows a warning icon, the "unbound" text and the row arrow. A
		// bound phone shows a tick and the formatted number; the arrow is not changed in that
		// branch.
		if (TextUtils.isEmpty(phone))
		{
			// 没有绑定手机
			phoneItem.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.person_info_warring, 0, 0, 0);
			phoneItem.getRightTextView().setText(R.string.person_info_phone_unbind);
			phoneItem.setArrowShow(true);
		}
		else
		{
			// 已绑定手机
			phoneItem.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0);
			phoneItem.getRightTextView().setText(NumberParser.formatPhone(phone));
		}
	}

	/**
	 * Only the most recent request is kept, so onDestroy can cancel at most that one.
	 */
	private Subscription updateSubscription;
	private void updateUserInfo(Map<String, String> params, final Runnable action)
	{
		// The request runs on the io scheduler and its result comes back on the main thread. The
		// caller's action runs only when the response reports success; otherwise the server's
		// message is shown as a toast.
		updateSubscription = ApiProvider.getService(VipLotteryApi.class).updateAccount(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HttpErrorSubscriber()
				{
					@Override public void onNext(Object result)
					{
						handleResponse((BaseResponse<Empty>) result);
					}

					@Override public void onCompleted() { }

					public void handleResponse(BaseResponse<Empty> response)
					{
						if(response.isSuccess())
						{
							runOnUiThread(action);
						}
						else
						{
							ToastUtils.show(PersonInfoActivity.this, response.getMsg());
						}
					}

					@Override
					public void onError(Throwable e, CommonHttpException httpException)
					{
						// A transport or HTTP error is shown only if it has a non-empty message;
						// otherwise it fails silently.
						if (httpException != null && !TextUtils.isEmpty(httpException.getMessage()))
						{
							ToastUtils.show(PersonInfoActivity.this, httpException.getMessage());
						}
					}
				});
	}
	
	private void openAvatarEditor()
	{
		startActivity(PersonInfoAvatarActivity.createIntent(this));
	}
	
	private void openNicknameEditor()
	{
		// The current row text is passed as the starting value, so the editor opens with whatever
		// nickname is on screen.
		startActivity(UpdateNicknameActivity.newIntent(this, nicknameItem.getRightTextView().getText().toString()));
	}
	
	private void showSexPicker()
	{
		final List<GenderOption> genders = GenderRegistry.getOptions();
		ListDialog<GenderOption> dialog = new ListDialog<>(this, new ListDialog.ListProvider<GenderOption>()
		{
			@Override
			public String getTitle()
			{
				return PersonInfoActivity.this.getString(R.string.person_info_gender_title);
			}

			@Override
			public List<GenderOption> getItems()
			{
				return genders;
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, final GenderOption item, boolean isSelected) {
				View selfView = null;
				// Both branches inflate the same layout, and convertView is not reused, so each
				// row gets a fresh view.
				switch (position)
				{
					case 0:
						selfView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.layout_item_personinfo_sex, null);
						break;
					default:
						selfView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.layout_item_personinfo_sex, null);
						break;
				}
				TextView title = (TextView) selfView.findViewById(R.id.item_pi_text);
				ImageView icon = (ImageView) selfView.findViewById(R.id.item_pi_icon);
				ImageView tag = (ImageView) selfView.findViewById(R.id.item_pi_tag);

				if (isSelected) {
					tag.setVisibility(View.VISIBLE);//显示框框
				}else
				{
					tag.setVisibility(View.GONE);
				}
				ImageLoader.load(PersonInfoActivity.this, icon,item.icon);
				title.setText(item.name);

				return selfView;
			}

			@Override
			public void onItemSelected(int position, final GenderOption item) {
				Map<String, String> params = new HashMap<>();
				// The server takes gender as a string form of the option's numeric gender. The
				// cache and the row change only in the success callback, so a failed request
				// leaves both as they were.
				params.put("gender", String.valueOf(item.gender));
				updateUserInfo(params, new Runnable() {
					@Override
					public void run() {
						UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
						userInfo.setGender(item.gender);
						UserInfoManager.getInstance().saveUserInfo(userInfo);
						sexItem.getRightTextView().setText(item.name);
					}
				});
			}
		});
		dialog.show();
	}
	
	private void showAgePicker()
	{
		// Age options come from a string array resource, and the chosen string itself is sent as
		// the "age" parameter and stored in the cached user.
		final String[] ages = getResources().getStringArray(R.array.person_info_age);
		ListDialog<String> dialog = new ListDialog<>(this, new ListDialog.ListProvider<String>()
		{
			@Override
			public String getTitle()
			{
				return PersonInfoActivity.this.getString(R.string.person_info_age_title);
			}

			@Override
			public List<String> getItems()
			{
				return Arrays.asList(ages);
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, final String item, boolean isSelected) {
				View selfView = null;
				switch (position)
				{
					case 0:
						selfView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.layout_item_personinfo_sex, null);
						break;
					default:
						selfView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.layout_item_personinfo_sex, null);
						break;
				}
				TextView title = (TextView) selfView.findViewById(R.id.item_pi_text);
				ImageView icon = (ImageView) selfView.findViewById(R.id.item_pi_icon);
				ImageView tag = (ImageView) selfView.findViewById(R.id.item_pi_tag);
				if (isSelected) {
					tag.setVisibility(View.VISIBLE);//显示框框
				}else
				{
					tag.setVisibility(View.GONE);
				}
				// Age rows reuse the gender row layout but hide its icon, since the options are
				// plain text.
				icon.setVisibility(View.GONE);
				title.setText(item);

				return selfView;
			}

			@Override
			public void onItemSelected(int position, final String item) {
				Map<String, String> params = new HashMap<>();
				params.put("age", String.valueOf(item));
				updateUserInfo(params, new Runnable() {
					@Override
					public void run() {
						UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
						userInfo.setAge(item);
						UserInfoManager.getInstance().saveUserInfo(userInfo);
						ageItem.getRightTextView().setText(item);
					}
				});
			}
		});
		dialog.show();
	}
	
	private void openPhoneBinding()
	{
		// Opens phone binding only when the phone text is not shown or the cached user has no
		// phone; a bound number makes the tap do nothing.
		UserInfo info = UserInfoManager.getInstance().getUserInfo();
		// 如果没绑定则进入
		if (!phoneItem.getRightTextView()
				.isShown() || TextUtils.isEmpty(info.getPhone()))
		{
			startActivity(new Intent(this, BindPhoneActivity.class));
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.person_info_icon:
				openAvatarEditor();
				break;
			case R.id.person_info_nikename:
				openNicknameEditor();
				break;
			case R.id.person_info_sex:
				showSexPicker();
				break;
			case R.id.person_info_age:
				showAgePicker();
				break;
			case R.id.person_info_phone:
				openPhoneBinding();
				break;
			}
		}
	};
	
	
	/**
	 * Any FlagPair event triggers a full redraw from the cache, so changes saved by other screens
	 * show up here.
	 */
	@Subscribe
	public void onEventMainThread(FlagPair event)
	{
		refreshUserInfo();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Unsubscribing stops a late response from running its action or a toast after the screen
		// is gone; the field is cleared so it is not used again.
		if (updateSubscription != null)
		{
			updateSubscription.unsubscribe();
			updateSubscription = null;
		}
	}
}
