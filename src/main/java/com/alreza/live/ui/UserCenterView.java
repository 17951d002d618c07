/*
 * Builds the account page from layout_user and fills it from two sources. refresh() reads the
 * cached UserInfo from UserInfoManager. loadUserCenter() fetches the account-center data on an IO
 * thread and binds it on the main thread through an anonymous Subscriber. Both paths write the
 * avatar, gender, name, id and the coin and diamond counts, so whichever runs last decides what is
 * shown. Only the network path fills the VIP badges, coupons, dolls, tips and task dot, and only
 * the cached path sets the bind-phone and first-charge tags. A caller that starts loadUserCenter()
 * should call release() when the view goes away, which cancels the pending request.
 */
package com.alreza.live.ui;

import com.alreza.live.AppConstants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.activity.BindPhoneActivity;
import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.activity.CouponActivity;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.MessageActivity;
import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.activity.PersonInfoActivity;
import com.alreza.live.activity.RechargeActivity;
import com.alreza.live.activity.RecipientsManageActivity;
import com.alreza.live.activity.SettingActivity;
import com.alreza.live.activity.ShareActivity;
import com.alreza.live.activity.TransactionRecordActivity;
import com.alreza.live.activity.VipActivity;
import com.alreza.live.activity.show.MyShowListActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.MyVipInfo;
import com.alreza.live.data.bean.UserCenterInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for every entry registered in initViews, so onClick dispatches on
 * the tapped view's id.
 */
public class UserCenterView extends LinearLayout implements View.OnClickListener {

  /**
   * Page opened in BrowserActivity when the task entry is tapped; the string is passed through
   * AppConstants.url before use.
   */
  private static final String REGULAR_TASK_URL = AppConstants.url("http://claw-game.example/page/regular_task");
  /**
   * Request code for the recharge screen started with startActivityForResult; the hosting
   * Activity's onActivityResult receives the result under this code.
   */
  private static final int REQUEST_CODE_RECHARGE = 1000;
  private ImageView avatar;
  private ImageView gender;
  private TextView nameText;
  private TextView userIdText;
  private View foreverIcon;
  private View weekVipIcon;
  private View monthVipIcon;
  private View taskDot;
  private View msgDot;
  private View couponDot;
  private View firstChargeTag;
  private View bindPhoneTips;
  private TextView couponCountText;
  private TextView diamondCountText;
  private TextView coinCountText;
  private TextView dollCountText;
  private LinearLayout dollLayout;
  private TextView vipTipsText;
  private TextView rechargeTipsText;
  private TextView shareTipsText;
  private ImageView vipIcon;
  /**
   * Payload of the last successful account-center response, replaced on each later success.
   */
  private UserCenterInfo userCenterInfo;
  /**
   * Handle of the in-flight account-center request; null when none is pending, so
   * unsubscribeRequest can skip it.
   */
  private rx.Subscription subscription;

  /**
   * Wires the layout first, then shows cached user data at once, so the page has content before
   * any network load.
   */
  public UserCenterView(Context context) {
    super(context);
    initViews();
    refresh();
  }

  /**
   * Inflates layout_user as children of this view and looks up each child once; every listener
   * points back to this view's onClick.
   */
  private void initViews() {
    inflate(getContext(), R.layout.layout_user, this);
    avatar = (ImageView) findViewById(R.id.avatar);
    gender = (ImageView) findViewById(R.id.gender);
    nameText = (TextView) findViewById(R.id.name);
    userIdText = (TextView) findViewById(R.id.user_id);
    vipIcon = (ImageView) findViewById(R.id.vip_icon);
    foreverIcon = findViewById(R.id.forever_icon);
    weekVipIcon = findViewById(R.id.week_vip_icon);
    monthVipIcon = findViewById(R.id.month_vip_icon);
    taskDot = findViewById(R.id.task_dot);
    msgDot = findViewById(R.id.msg_dot);
    couponDot = findViewById(R.id.coupon_dot);
    firstChargeTag = findViewById(R.id.first_charge);
    couponCountText = (TextView) findViewById(R.id.coupon_count);
    diamondCountText = (TextView) findViewById(R.id.diamond_count);
    coinCountText = (TextView) findViewById(R.id.coin_count);
    dollCountText = (TextView) findViewById(R.id.doll_count);
    dollLayout = (LinearLayout) findViewById(R.id.doll_layout);
    vipTipsText = (TextView) findViewById(R.id.vip_tips);
    rechargeTipsText = (TextView) findViewById(R.id.recharge_tips);
    shareTipsText = (TextView) findViewById(R.id.share_tips);
    bindPhoneTips = findViewById(R.id.tips_bind_phone);
    bindPhoneTips.setOnClickListener(this);
    findViewById(R.id.person_info_layout).setOnClickListener(this);
    findViewById(R.id.msg_layout).setOnClickListener(this);
    findViewById(R.id.coupon_container).setOnClickListener(this);
    findViewById(R.id.diamond_container).setOnClickListener(this);
    findViewById(R.id.coin_container).setOnClickListener(this);
    findViewById(R.id.doll_container).setOnClickListener(this);
    findViewById(R.id.vip_container).setOnClickListener(this);
    findViewById(R.id.recharge_container).setOnClickListener(this);
    findViewById(R.id.task_container).setOnClickListener(this);
    findViewById(R.id.express_container).setOnClickListener(this);
    findViewById(R.id.show_container).setOnClickListener(this);
    findViewById(R.id.bill_container).setOnClickListener(this);
    findViewById(R.id.address_container).setOnClickListener(this);
    findViewById(R.id.share_container).setOnClickListener(this);
    findViewById(R.id.setting_container).setOnClickListener(this);
  }

  /**
   * Fills the header from the cached UserInfo only; with no cached user nothing changes and the
   * previous values stay. This is also the only place that toggles the bind-phone tip (shown while
   * the phone is empty) and the first-charge tag.
   */
  public void refresh() {
    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
    if (userInfo != null) {
      ImageLoader.loadAvatar(getContext(), avatar, userInfo.getAvatar(), R.drawable.avatar_default);
      // Gender 2 picks the girl icon and 1 the boy icon; any other value keeps 0, and
      // setImageResource(0) leaves the view without an image.
      int genderIcon = 0;
      if (userInfo.getGender() == 2) {
        genderIcon = R.drawable.ic_me_girl;
      } else if (userInfo.getGender() == 1) {
        genderIcon = R.drawable.ic_me_boy;
      }

      gender.setImageResource(genderIcon);
      nameText.setText(userInfo.getNickName());
      userIdText.setText(
          ResourceUtils.getString(R.string.label_id, userInfo.getId()));
      coinCountText.setText(String.valueOf(userInfo.getBalance()));
      diamondCountText.setText(String.valueOf(userInfo.getCredit()));
      bindPhoneTips.setVisibility(
          TextUtils.isEmpty(userInfo.getPhone()) ? VISIBLE : GONE);
      firstChargeTag.setVisibility(userInfo.isFirstCharge() ? VISIBLE : GONE);
    }
  }

  /**
   * INVISIBLE rather than GONE keeps the dot's space, so the surrounding layout does not shift
   * when it toggles.
   */
  public void setMsgDotVisible(boolean visible) {
    msgDot.setVisibility(visible ? VISIBLE : INVISIBLE);
  }

  /**
   * Shared by the coin and recharge entries. The cast requires this view to have been created with
   * an Activity context; any other Context throws ClassCastException here.
   */
  private void startRecharge() {
    Intent intent = RechargeActivity.createIntent(getContext(), "me_recharge", -1);
    ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_RECHARGE);
  }

  @Override
  public void onClick(View v) {
    // Each case starts a screen from the view's context; ids not listed fall to default and do
    // nothing.
    switch (v.getId()) {
      case R.id.tips_bind_phone:
        getContext().startActivity(new Intent(getContext(), BindPhoneActivity.class));
        break;
      case R.id.person_info_layout:
        getContext().startActivity(new Intent(getContext(), PersonInfoActivity.class));
        break;
      case R.id.msg_layout:
        getContext().startActivity(new Intent(getContext(), MessageActivity.class));
        // Opening messages clears the unread dot locally until setMsgDotVisible shows it again.
        msgDot.setVisibility(INVISIBLE);
        break;
      case R.id.coupon_container:
        getContext().startActivity(new Intent(getContext(), CouponActivity.class));
        break;
      case R.id.diamond_container:
        // Diamonds open MainActivity with extra_tab set to 1 rather than a dedicated screen.
        Intent intent2 = new Intent(getContext(), MainActivity.class);
        intent2.putExtra("extra_tab", 1);
        getContext().startActivity(intent2);
        break;
      case R.id.coin_container:
        startRecharge();
        break;
      case R.id.doll_container:
        // The doll list needs the user id, so with no cached user the tap is ignored.
        UserInfo dollUser = UserInfoManager.getInstance().getUserInfo();
        if (dollUser == null) {
          break;
        }
        Intent intent3 = MyDollActivity
            .newIntent(getContext(), dollUser.getId());
        getContext().startActivity(intent3);
        break;
      case R.id.vip_container:
        getContext().startActivity(VipActivity.newIntent(getContext()));
        break;
      case R.id.recharge_container:
        startRecharge();
        break;
      case R.id.task_container:
        Intent intent = BrowserActivity.newIntent(getContext(), REGULAR_TASK_URL);
        getContext().startActivity(intent);
        break;
      case R.id.express_container:
        getContext().startActivity(MyExpressActivity.createIntent(getContext()));
        break;
      case R.id.show_container:
        getContext().startActivity(new Intent(getContext(), MyShowListActivity.class));
        break;
      case R.id.bill_container:
        getContext().startActivity(TransactionRecordActivity.newIntent(getContext()));
        break;
      case R.id.address_container:
        Intent intent1 = RecipientsManageActivity
            .newIntent(getContext(), "com.alreza.live.ACTION_MANAGE");
        getContext().startActivity(intent1);
        break;
      case R.id.share_container:
        getContext().startActivity(ShareActivity.createIntent(getContext()));
        break;
      case R.id.setting_container:
        getContext().startActivity(SettingActivity.createIntent(getContext()));
        break;
      default:
        break;
    }
  }

  /**
   * Cancels any earlier request first, so an older response cannot arrive after a newer one and
   * overwrite it. The call runs on Schedulers.io and delivers on the main thread, which the view
   * updates in bindResponse require.
   */
  public void loadUserCenter() {
    unsubscribeRequest();
    subscription = ApiProvider
        .getService(VipLotteryApi.class)
        .getAccountCenter()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber() {
          @Override
          public void onNext(Object o) {
            // The Subscriber is raw, so each emission arrives as Object and is cast back to the
            // response type here.
            bindResponse((BaseResponse) o);
          }

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }

          // Ignores unsuccessful responses, leaving every view as it was. Each section (user,
          // privilege, assets, dolls, VIP info) is bound only when present, so a partial payload
          // updates only those parts.
          public void bindResponse(BaseResponse<UserCenterInfo> resp) {
            if (resp.isSuccess()) {
              userCenterInfo = resp.getData();
              UserInfo userInfo = userCenterInfo.userInfo;
              if (userInfo != null) {
                ImageLoader.loadAvatar(getContext(), avatar, userInfo.getAvatar(),
                    R.drawable.avatar_default);
                int genderIcon = 0;
                if (userInfo.getGender() == 2) {
                  genderIcon = R.drawable.ic_me_girl;
                } else if (userInfo.getGender() == 1) {
                  genderIcon = R.drawable.ic_me_boy;
                }

                gender.setImageResource(genderIcon);
                nameText.setText(userInfo.getNickName());
                userIdText.setText(
                    ResourceUtils.getString(R.string.label_id, userInfo.getId()));
              }

              UserCenterInfo.MyPrivilege privilegeInfo = userCenterInfo.privilegeInfo;
              if (privilegeInfo != null) {
                // The badge shows for either flag; because the svip check runs after the vip
                // check, a user with both flags gets the svip image.
                if (privilegeInfo.vip || privilegeInfo.svip) {
                  vipIcon.setVisibility(VISIBLE);
                } else {
                  vipIcon.setVisibility(GONE);
                }
                if (privilegeInfo.vip) {
                  vipIcon.setImageResource(R.drawable.ic_vip);
                }
                if (privilegeInfo.svip) {
                  vipIcon.setImageResource(R.drawable.ic_svip);
                }
                foreverIcon.setVisibility(privilegeInfo.forever ? VISIBLE : GONE);
                weekVipIcon.setVisibility(privilegeInfo.week ? VISIBLE : GONE);
                monthVipIcon.setVisibility(privilegeInfo.month ? VISIBLE : GONE);
              }

              UserCenterInfo.MyAssetsInfo assetsInfo = userCenterInfo.assetsInfo;
              if (assetsInfo != null) {
                // These counts overwrite the diamond and coin values written by refresh().
                couponCountText.setText(String.valueOf(assetsInfo.coupon));
                diamondCountText.setText(String.valueOf(assetsInfo.credit));
                coinCountText.setText(String.valueOf(assetsInfo.balance));
                couponDot.setVisibility(assetsInfo.unopenCoupon ? VISIBLE : GONE);
              }

              UserCenterInfo.MyDollsInfo dollsInfo = userCenterInfo.dollsInfo;
              if (dollsInfo != null) {
                dollCountText.setText(String.valueOf(dollsInfo.count));
                // A null or empty cover list hides the strip rather than leaving old images in it.
                if (dollsInfo.covers == null || dollsInfo.covers.size() == 0) {
                  dollLayout.setVisibility(GONE);
                } else {
                  dollLayout.setVisibility(VISIBLE);
                  // Clearing first keeps repeated loads from stacking images.
                  dollLayout.removeAllViews();
                  // At most seven covers are shown: 10 covers give 7 images, and 3 covers give 3.
                  int count = Math.min(7, dollsInfo.covers.size());
                  for (int i = 0; i < count; i++) {
                    ImageView img = new ImageView(getContext());
                    // Width 0 with weight 1 splits the row equally, so three images each take a
                    // third; every image after the first gets a 5dp left margin.
                    LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    lp.leftMargin = i > 0 ? DensityUtils.dpToPx(5) : 0;
                    img.setLayoutParams(lp);
                    dollLayout.addView(img);
                    ImageLoader.loadImage(getContext(), img, dollsInfo.covers.get(i), R.drawable.goods_default);
                  }
                }
              }

              MyVipInfo myVipInfo = userCenterInfo.vipInfo;
              if (myVipInfo != null) {
                // Privilege 0 shows the vip_open prompt in the amount color; any other value shows
                // the expiry text built from getExpire() in gray.
                if (myVipInfo.getPrivilege() == 0) {
                  vipTipsText.setText(R.string.vip_open);
                  vipTipsText.setTextColor(ResourceUtils.getColor(R.color.text_color_amount));
                } else {
                  vipTipsText.setText(ResourceUtils.getString(R.string.vip_expire,
                      myVipInfo.getExpire()));
                  vipTipsText.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                }
              }

              rechargeTipsText.setText(userCenterInfo.rechargeTips);

              taskDot.setVisibility(userCenterInfo.taskDot ? VISIBLE : GONE);
            }
          }
        });
  }

  /**
   * Unsubscribing stops the Subscriber from receiving the pending result; clearing the field makes
   * repeated calls harmless.
   */
  private void unsubscribeRequest() {
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  /**
   * Call when the view is discarded, so a late response does not touch its views.
   */
  public void release() {
    unsubscribeRequest();
  }
}
