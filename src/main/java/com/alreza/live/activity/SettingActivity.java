/*
 * Settings screen with switches for background music, sound effects and vibration stored through
 * SettingsManager, plus rows for update checks, contact, customer service chat, an about page and
 * logout. Tapping a row only flips its CheckBox, and the checked-change listener is the single
 * place that writes a setting, so row taps and direct toggles share one path. An update check runs
 * silently on create to set the update label, and runs again with a dialog or toast when the
 * update row is tapped. When openChat reports a pending customer service chat, the flag is kept
 * and the chat is opened once more when the activity restarts.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.UpdateInfo;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.AccountManager;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.CustomerServiceManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.AppUtils;
import com.alreza.live.widget.ConfirmDialog;

public class SettingActivity extends BaseActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private static final int REQUEST_CODE = 110;

  private View bgMusicItem;
  private CheckBox bgMusicSwitch;
  private View soundEffectItem;
  private CheckBox soundEffectSwitch;
  private View vibratorItem;
  private CheckBox vibratorSwitch;
  private View updateItem;
  private View contactUsItem;
  private View customerServiceItem;
  private View aboutItem;
  private View logoutButton;
  private TextView updateLabel;
  private TextView appVersionText;
  private TextView contactUsLabel;
  private UpdateInfo updateInfo;
  /**
   * Holds the boolean returned by openChat on the customer service tap; onRestart reads it and
   * clears it.
   */
  private boolean customerServicePending = false;

  public static Intent createIntent(Context context) {
    return new Intent(context, SettingActivity.class);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initNavBar();
    initViews();
    checkUpdate(false);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_setting;
  }

  @Override protected void onRestart() {
    super.onRestart();
    // The reopen passes false as the last argument, where the tap passes true; the flag is reset
    // afterwards, so only the first restart after a tap reopens the chat.
    if (customerServicePending) {
      UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
      CustomerServiceManager.getInstance().openChat(DollLiveApplication.getInstance().getApplicationContext(),
          userInfo, null, false);
    }
    customerServicePending = false;
  }

  private void initNavBar() {
    // left
    TextView leftButton = (TextView) findView(R.id.btn_nav_left);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);

    // title
    TextView titleText = (TextView) findView(com.geetest.sdk.R.id.title);
    titleText.setText(R.string.title_setting);

    // right
    TextView buttonRight = (TextView) findView(R.id.btn_nav_right);
    buttonRight.setVisibility(View.GONE);
  }

  private void initViews() {
    bgMusicItem = findView(R.id.setting_item_bg_music);
    bgMusicSwitch = (CheckBox) findView(R.id.bg_music_switch);
    soundEffectItem = findView(R.id.setting_item_sound_effect_switch);
    soundEffectSwitch = (CheckBox) findView(R.id.sound_effect_switch);
    vibratorItem = findView(R.id.setting_item_vibrator_switch);
    vibratorSwitch = (CheckBox) findView(R.id.vibrator_switch);
    updateItem = findView(R.id.setting_item_update);
    contactUsItem = findView(R.id.setting_item_contact_us);
    customerServiceItem = findView(R.id.setting_item_customer_service);
    aboutItem = findView(R.id.setting_item_about);
    logoutButton = findView(R.id.btn_logout);

    updateLabel = (TextView) findView(R.id.label_update);
    appVersionText = (TextView) findView(R.id.app_version);
    contactUsLabel = (TextView) findView(R.id.label_contact_us);

    // Listeners are attached before the initial setChecked calls below, so restoring a saved true
    // value fires onCheckedChanged, which writes that same value back.
    bgMusicItem.setOnClickListener(this);
    bgMusicSwitch.setOnCheckedChangeListener(this);
    soundEffectItem.setOnClickListener(this);
    soundEffectSwitch.setOnCheckedChangeListener(this);
    vibratorItem.setOnClickListener(this);
    vibratorSwitch.setOnCheckedChangeListener(this);
    updateItem.setOnClickListener(this);
    contactUsItem.setOnClickListener(this);
    customerServiceItem.setOnClickListener(this);
    aboutItem.setOnClickListener(this);
    logoutButton.setOnClickListener(this);

    // The installed version name is formatted into the version label through ResourceUtils.
    appVersionText.setText(ResourceUtils.getString(R.string.menu_label_app_version, new Object[]{AppUtils.getVersionName(
        getBaseContext())}));
    contactUsLabel.setText(ResourceUtils.getString(R.string.menu_label_contact_us,new Object[]{String.valueOf("100000000")}));

    bgMusicSwitch.setChecked(SettingsManager.getInstance().isPlaySound());
    soundEffectSwitch.setChecked(SettingsManager.getInstance().isSoundEffect());
    vibratorSwitch.setChecked(SettingsManager.getInstance().isVibrator());
  }

  /**
   * With showResult false only the update label changes; with true a newer version opens the
   * dialog and no newer version shows a toast. Errors always toast, even during the silent check
   * on create.
   */
  private void checkUpdate(final boolean showResult) {
    ApiManager.getInstance().checkUpdate(new DataCallback<UpdateInfo>() {
      @Override public void onSuccess(UpdateInfo data) {
        updateInfo = data;
        if (hasNewVersion(data)) {
          updateLabel.setText(R.string.menu_label_has_updates);
          if (showResult) showUpdateDialog(data);
        } else {
          updateLabel.setText(R.string.menu_label_no_updates);
          if (showResult) ToastUtils.show(getBaseContext(), R.string.menu_label_no_updates);
        }
      }

      @Override public void onError(Throwable e) {
        // Error messages are split by network availability at the moment the failure is reported.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
          ToastUtils.show(getBaseContext(), R.string.toast_check_update_fail_network_eror);
        } else {
          ToastUtils.show(getBaseContext(), R.string.toast_check_update_fail);
        }
      }
    });
  }

  private boolean hasNewVersion(UpdateInfo updateInfo) {
    // An update counts only when the server versionCode is strictly greater: server 12 against
    // installed 12 means no update, server 13 means an update, and null data is never an update.
    return updateInfo != null && updateInfo.getVersionCode() > AppUtils.getVersionCode(getBaseContext());
  }

  private void showUpdateDialog(final UpdateInfo updateInfo) {
    if (updateInfo != null) {
      ConfirmDialog dialog = new ConfirmDialog(this);
      dialog.setContentGravity(3);
      dialog.setTitle(updateInfo.getTitle());
      dialog.setMessage(updateInfo.getContent());
      dialog.setImage("", R.drawable.pop_upgrade);
      dialog.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          // Confirm opens the download URL through AppUtils.openUrl and then closes the dialog;
          // cancel only closes it.
          AppUtils.openUrl(getBaseContext(), updateInfo.getDownloadUrl());
          dialog.dismiss();
        }
      });
      dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.setting_item_bg_music:  // 后台音乐
        // Only the checkbox is flipped here; onCheckedChanged stores the new value.
        bgMusicSwitch.setChecked(!bgMusicSwitch.isChecked());
        break;

      case R.id.setting_item_sound_effect_switch:  // 游戏音效
        soundEffectSwitch.setChecked(!soundEffectSwitch.isChecked());
        break;

      case R.id.setting_item_vibrator_switch:  // 摇杆震动
        vibratorSwitch.setChecked(!vibratorSwitch.isChecked());
        break;

      case R.id.setting_item_update:  // 检查更新
        checkUpdate(true);
        break;

      case R.id.setting_item_contact_us:  // 联系我们
        AppUtils.openQq(getBaseContext(), "100000000");  // QQ
        break;

      case R.id.setting_item_customer_service: // 在线客服
        // The current UserInfo is passed as read at tap time; the restart path reads it again.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        customerServicePending = CustomerServiceManager.getInstance().openChat(DollLiveApplication.getInstance().getApplicationContext(),
            userInfo, null, true);
        break;

      case R.id.setting_item_about:  // 关于
        startActivity(AboutActivity.createIntent(getBaseContext()));
        break;

      case R.id.btn_logout:  // 退出
        logout();
        break;

      case R.id.btn_nav_left: // 返回
        finish();
        break;
    }
  }

  /**
   * Every setting write happens here, whether the change came from a row tap, a direct toggle or
   * the initial setChecked.
   */
  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.bg_music_switch:  // 后台音乐
        SettingsManager.getInstance().setPlaySound(isChecked);
        break;

      case R.id.sound_effect_switch:  // 游戏音效
        SettingsManager.getInstance().setSoundEffect(isChecked);
        break;

      case R.id.vibrator_switch:  // 震动
        SettingsManager.getInstance().setVibrator(isChecked);
        break;
    }
  }

  private void logout() {
    // The local logout runs on both success and error, so the user is logged out on the device
    // even when the server call fails.
    AccountManager.getInstance().logoutFromServer(new DataCallback<Void>() {
      @Override public void onSuccess(Void data) {
        AccountManager.getInstance().logout();
      }

      @Override public void onError(Throwable e) {
        AccountManager.getInstance().logout();
      }
    });
  }
}
