/*
 * Invitation share screen that loads a Campaign and shows its QR code, inviter id, title and
 * content. The campaign and user info are bound into ShareLayout, whose captured bitmap is the
 * image shared by the share button. The launching Intent can also request a share: type equal to
 * SHARE_COMMAND with a shareUrl shares that image URL, otherwise a shareFileUrl path shares a
 * local file. Every share goes through the Umeng ShareAction panel with the same four targets and
 * the same shareListener, which reports success and chooses an error message by whether the target
 * client is installed.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.AppConstants;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.Campaign;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.ShareLayout;
import com.alreza.live.util.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Value the "type" extra must hold for readShareIntent to treat shareUrl as an image to share.
   */
  public final static String SHARE_COMMAND = "command_share";

  private ShareLayout shareLayout;
  private ImageView qrCodeView;
  private TextView inviterCodeText;
  private TextView campaignTitleText;
  private TextView campaignContentText;
  private View shareButton;
  /**
   * Stays null until loadCampaign succeeds, and is reset to null on failure; shareScreenshot
   * refuses to share while it is null.
   */
  private Campaign campaign;

  public static Intent createIntent(Context context) {
    return new Intent(context, ShareActivity.class);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    checkPermissions(AppConstants.LOCATION_CALL_PERMISSIONS);
    initNavBar();
    initViews();
    loadCampaign();
    // Must follow initViews because it posts to shareLayout.
    readShareIntent();
  }

  private void readShareIntent() {
    final Intent intent = getIntent();
    final String type = intent.getStringExtra("type");
    final String shareUrl = intent.getStringExtra("shareUrl");
    final String shareFileUrl = intent.getStringExtra("shareFileUrl");
    // Posting to the view's queue delays the share until the activity's layout has been set up, so
    // the panel opens over a shown screen.
    shareLayout.post( new Runnable() {
      @Override
      public void run() {
        // The share command wins; the file path is used only otherwise. Example: type
        // "command_share" with an empty shareUrl falls through to shareFileUrl.
        if (isShareCommand(type, shareUrl)) {
          shareImageUrl(shareUrl);
        } else if (isNotEmpty(shareFileUrl)) {
          shareFile(new File(shareFileUrl));
        }
      }
    });
  }

  private boolean isShareCommand(String type, String shareUrl) {
    return !TextUtils.isEmpty(type) && type.equals(SHARE_COMMAND) && !TextUtils.isEmpty(shareUrl);
  }

  private boolean isNotEmpty(String str) {
    return !TextUtils.isEmpty(str);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_share;
  }

  private void initNavBar() {
    // left
    TextView leftButton = (TextView) findView(R.id.btn_nav_left);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);

    // title
    TextView titleText = (TextView) findView(com.geetest.sdk.R.id.title);
    titleText.setText(R.string.menu_share);

    // right
    TextView buttonRight = (TextView) findView(R.id.btn_nav_right);
    // The right nav button opens AcceptInvitationActivity, handled in onClick.
    buttonRight.setVisibility(View.VISIBLE);
    buttonRight.setOnClickListener(this);
    buttonRight.setText(R.string.label_fill_initation_code);
  }

  private void initViews() {
    shareButton = findView(R.id.btn_share);
    shareButton.setOnClickListener(this);
    shareLayout = (ShareLayout) findView(R.id.share_background);
    qrCodeView = (ImageView) findView(R.id.qr_code);
    inviterCodeText = (TextView) findView(R.id.inviter_code);
    campaignTitleText = (TextView) findView(R.id.campaign_title);
    campaignContentText = (TextView) findView(R.id.campaign_content);
  }

  private void loadCampaign() {
    ApiManager.getInstance().loadCampaign(new DataCallback<Campaign>() {
      @Override public void onSuccess(Campaign data) {
        // The views and ShareLayout are filled before the field is set, so a share attempt always
        // finds the layout already bound once campaign is non-null.
        showCampaign(data);
        campaign = data;
      }

      @Override public void onError(Throwable e) {
        campaign = null;
      }
    });
  }

  private void showCampaign(@Nullable Campaign campaign) {
    if (campaign != null) {
      ImageLoader.loadWithPlaceholder(this, qrCodeView, campaign.getQrCodeUrl(), R.drawable.goods_default);
      inviterCodeText.setText(String.valueOf(campaign.getInviterId()));
      campaignTitleText.setText(campaign.getTitle());
      campaignContentText.setText(campaign.getContent());
      shareLayout.bindData(campaign, UserInfoManager.getInstance().getUserInfo());
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_share:
        // Posted so the capture runs after any pending layout work on shareLayout.
        shareLayout.post(new Runnable() {
          @Override public void run() {
            shareScreenshot();
          }
        });
        break;

      case R.id.btn_nav_left:
        finish();
        break;
      case R.id.btn_nav_right:
        startActivity(AcceptInvitationActivity.createIntent(this));
        break;
    }
  }

  private void shareScreenshot() {
    // Two preconditions, each with its own toast: a loaded campaign and a ShareLayout capture that
    // reports ready.
    if (campaign == null) {
      ToastUtils.show(this, R.string.toast_share_campign_abort);
      return;
    }
    if (!shareLayout.isShotReady()) {
      ToastUtils.show(this, R.string.toast_shoot_view_not_ready);
      return;
    }
    Bitmap bitmap = shareLayout.getShotView();
    UMImage image = new UMImage(this, bitmap);
    ShareContent content = new ShareContent();
    content.mMedia = image;

    ShareAction action = new ShareAction(this);
    action.setShareContent(content);
    action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    action.setCallback(shareListener);
    action.open();
  }

  private void shareFile(final File file) {
    // A null or missing file is skipped with no message.
    if (file != null && file.exists()){
      UMImage image = new UMImage(this, file);
      ShareContent content = new ShareContent();
      content.mMedia = image;

      ShareAction action = new ShareAction(this);
      action.setShareContent(content);
      action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
              SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
      action.setCallback(shareListener);
      action.open();
    }
  }

  private void shareImageUrl(String url) {
    // The URL is handed to UMImage unchanged; readShareIntent has already made sure it is not
    // empty.
    UMImage image = new UMImage(this, url);
    ShareContent content = new ShareContent();
    content.mMedia = image;

    ShareAction action = new ShareAction(this);
    action.setShareContent(content);
    action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    action.setCallback(shareListener);
    action.open();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are forwarded to UMShareAPI so share callbacks can complete when the user returns
    // from the target app.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the UMShareAPI instance obtained for this activity once the screen is gone.
    UMShareAPI.get(this).release();
  }

  private UMShareListener shareListener = new UMShareListener() {
    @Override public void onStart(SHARE_MEDIA share_media) {
    }

    @Override public void onResult(SHARE_MEDIA share_media) {
      // Success is reported through VipLotteryApi.shareEvent with Schedulers.io() before the
      // success toast is shown.
      ApiProvider.getService(VipLotteryApi.class).shareEvent()
          .subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override public void call(Object o) {
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable e) {
              e.printStackTrace();
            }
          });
      ToastUtils.show(ShareActivity.this, R.string.toast_share_success);
    }

    @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      // A failure caused by a missing client gets a message for that client family; any other
      // failure gets the generic toast.
      if (!UMShareAPI.get(ShareActivity.this).isInstall(ShareActivity.this, share_media)) {
        if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
          ToastUtils.show(ShareActivity.this, R.string.toast_share_wx_not_install);
        } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
          ToastUtils.show(ShareActivity.this, R.string.toast_share_qq_not_install);
        } else {
          ToastUtils.show(ShareActivity.this, R.string.toast_share_client_not_install);
        }
      } else {
        ToastUtils.show(ShareActivity.this, R.string.toast_share_fail);
      }
      // The stack trace is printed on every error path, after the toast.
      throwable.printStackTrace();
    }

    @Override public void onCancel(SHARE_MEDIA share_media) {
    }
  };
}
