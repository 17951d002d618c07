/*
 * Logs in with a phone number and SMS code, with a switch to WeChat login. Two text watchers
 * re-check both fields on every edit. The phone field alone enables the get-code button, and both
 * fields together enable the login button. Get-code clicks go through sendSmsCode, which validates
 * the number before asking GeetestManager for a "login" code. A successful send starts the
 * button's countdown, and a failure toasts the server's message. KeyboardHider sees every touch
 * through dispatchTouchEvent, and onDestroy releases the hider and the sender.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.manager.GeetestManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.GetSmsCodeButton;
import com.alreza.live.util.NumberParser;

/**
 * 手机号登录
 */
public class PhoneLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * The code must be exactly six digits: "123456" passes, while "12345" and "12a456" fail.
     */
    private static final int CODE_LENGTH = 6;

    private View weixinLoginButton;
    private View phoneLoginButton;

    private EditText phoneInput;
    private EditText codeInput;
    private GetSmsCodeButton smsCodeButton;

    private KeyboardHider keyboardHider;
    private GeetestManager smsSender;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PhoneLoginActivity.class);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Edits to the code field only affect the login button; the get-code button depends on the
     * phone field alone.
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields are read afresh because the login rule needs the two of them, whichever
            // one changed.
            boolean phoneValid = isPhoneValid(phoneInput.getText().toString());
            boolean codeValid = isCodeValid(codeInput.getText().toString());
            phoneLoginButton.setEnabled(phoneValid && codeValid);
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean phoneValid = isPhoneValid(phoneInput.getText().toString());
            boolean codeValid = isCodeValid(codeInput.getText().toString());
            smsCodeButton.setEnabled(phoneValid);
            phoneLoginButton.setEnabled(phoneValid && codeValid);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews must run first, because the keyboard hider is built around the input fields it
        // looks up.
        bindViews();
        createSmsSender();
        keyboardHider = new KeyboardHider(phoneInput);
        keyboardHider.addExemptView(phoneInput);
        keyboardHider.addExemptView(codeInput);
    }

    private void createSmsSender() {
        smsSender = new GeetestManager(this, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 获取验证码成功
                ToastUtils.show(PhoneLoginActivity.this, R.string.toast_get_sms_code_success);
                // Only a successful request starts the countdown on the button.
                PhoneLoginActivity.this.smsCodeButton.startCountDown(60);
            }

            @Override
            public void onFailure(Throwable e) {
                // Failures are expected as CommonHttpException. Its error body is parsed as a
                // BaseResponse, and a toast appears only when that response has a non-empty
                // message; otherwise the failure stays silent.
                if (!(e instanceof CommonHttpException)) {
                    return;
                }
                CommonHttpException exception = (CommonHttpException) e;
                BaseResponse<Void> response = BaseResponse.fromJson(
                        exception.getErrorBody(), Void.class);
                if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                    ToastUtils.show(PhoneLoginActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The hider sees every touch before normal dispatch, and its handling does not change the
        // value returned.
        keyboardHider.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    private void bindViews() {
        phoneInput = (EditText) findView(R.id.phone_input);
        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput = (EditText) findView(R.id.code_input);
        codeInput.addTextChangedListener(codeWatcher);
        weixinLoginButton = findView(R.id.btn_weixin_login);
        weixinLoginButton.setOnClickListener(this);
        phoneLoginButton = findView(R.id.btn_phone_login);
        // Both buttons start disabled until the watchers see valid input.
        phoneLoginButton.setEnabled(false);
        phoneLoginButton.setOnClickListener(this);
        smsCodeButton = (GetSmsCodeButton) findView(R.id.btn_get_code);
        smsCodeButton.setOnClickListener(this);
        smsCodeButton.setEnabled(false);
    }

    private boolean isPhoneValid(String phone) {
        // The emptiness check comes first, so NumberParser is never given an empty string.
        return !TextUtils.isEmpty(phone) && NumberParser.isMobileNumber(phone);
    }

    private boolean isCodeValid(String code) {
        return !TextUtils.isEmpty(code) && code.length() == CODE_LENGTH && TextUtils.isDigitsOnly(code);
    }

    /**
     * 请求验证码
     */
    private void sendSmsCode(String phone) {
        // Checks run in order (network, empty, format), and the first failure shows its toast and
        // stops before any request is sent.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.show(getBaseContext(), R.string.toast_network_unavailable);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_phone_empty);
            return;
        }
        if (!NumberParser.isMobileNumber(phone)) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_phone_invalid);
            return;
        }
        smsSender.requestCaptcha(phone, "login");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);
        // After the default back handling, a slide animation is set and WeChat login is started,
        // so leaving this page by back always opens that screen.
        startActivity(WechatLoginActivity.newIntent(getBaseContext()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the countdown, then releases and drops the sender so its callback can no longer
        // reach this page, then releases the hider.
        smsCodeButton.resetState();
        smsSender.release();
        smsSender = null;
        keyboardHider.release();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the three stored buttons.
        if (v == weixinLoginButton) {
            // 微信登录
            loginWithWechat();
        } else if (v == phoneLoginButton) {
            // 手机登录
            loginWithPhone(phoneInput.getText().toString(), codeInput.getText().toString());
        } else if (v == smsCodeButton) {
            // 获取验证码
            sendSmsCode(phoneInput.getText().toString());
        }
    }

}
