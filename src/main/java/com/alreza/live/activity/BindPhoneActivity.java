/*
 * Collects a phone number to bind to the account and requests an SMS code for it. The send button
 * checks connectivity and number format, starts a 60-second countdown and asks smsSender for a
 * code with the purpose string bind_phone. On success the verify-code screen opens for a result
 * with the same number, and a RESULT_OK from it closes this screen too. onDestroy releases the
 * sender, stops the countdown and frees the keyboard helper.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.manager.GeetestManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.CountDownTextView;

public class BindPhoneActivity extends BaseActivity {

    public static Intent createIntent(Context context){
        return new Intent(context,BindPhoneActivity.class);
    }

    /**
     * Matched in onActivityResult to recognise the result of the verify-code screen.
     */
    private static final int REQUEST_VERIFY_CODE = 110;

    private EditText phoneInput;

    private CountDownTextView sendCodeButton;

    /**
     * Written on every click before sending and read later by the success callback, so it holds
     * the number from the latest attempt.
     */
    private String phone = null;

    private KeyboardHider keyboardHelper;

    private GeetestManager smsSender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initViews();
        initSmsSender();
        // Created after initViews because it needs phoneInput to exist.
        keyboardHelper = new KeyboardHider(phoneInput);
        keyboardHelper.addExemptView(phoneInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    private void initNavBar() {
        TextView btnLeft = (TextView) findView(R.id.btn_nav_left);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        });
        TextView titleTextView = (TextView) findView(com.geetest.sdk.R.id.title);
        titleTextView.setText(R.string.bind_phone_title);

        TextView btnRight = (TextView) findView(R.id.btn_nav_right);
        btnRight.setVisibility(View.GONE);
    }

    private void initViews() {
        phoneInput = (EditText) findView(R.id.bind_phone_et);
        sendCodeButton = (CountDownTextView) findView(R.id.bind_phone_btn);
        sendCodeButton.setCountDownListener(new CountDownTextView.CountDownListener() {
            @Override
            public int getTotalSeconds() {
                // The three callbacks supply the countdown length in seconds and the two button
                // labels.
                return 60;
            }

            @Override
            public String getCountingText(long countDownInterval) {
                // The remaining count is passed in as a string argument, for example 42, to the
                // formatted resource.
                return getResources().getString(R.string.bind_phone_vc_btn, String.valueOf(countDownInterval));
            }

            @Override
            public String getNormalText() {
                return getResources().getString(R.string.bind_phone_btn);
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in a field as well as passed on, because the asynchronous success callback
                // needs it later.
                phone = phoneInput.getText().toString();
                sendCode(phone);
            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, 0);
        // Together with showSoftInput above, this asks for the keyboard to stay visible while the
        // screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initSmsSender(){
        smsSender = new GeetestManager(this,new DataCallback<Void>() {
            @Override
            public void onSuccess(Void element) {
                // Uses the stored phone, so editing the input after clicking does not change the
                // number passed to the verify-code screen.
                startActivityForResult(BindPhoneVerifyCodeActivity.newIntent(BindPhoneActivity.this, phone), REQUEST_VERIFY_CODE);
                ToastUtils.show(BindPhoneActivity.this,R.string.toast_get_sms_code_success,new Object[]{});
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof CommonHttpException)) {
                    return;
                }
                CommonHttpException cce = (CommonHttpException) e;
                String errorBody = cce.getErrorBody();
                BaseResponse<Void> baseResponse = BaseResponse.fromJson(errorBody, Void.class);
                // A toast appears only when the error body parses and carries non-empty text.
                if (baseResponse != null) {
                    if(!TextUtils.isEmpty(baseResponse.getMsg())){
                        ToastUtils.show(BindPhoneActivity.this, baseResponse.getMsg(),new Object[]{});
                    }
                }
            }
        });
    }

    /**
     * 点击获取短信验证码
     */
    private void sendCode(String phone) {
        // Checks run in order: connectivity, then emptiness, then format. Each failure gets its
        // own toast, and only a number that passes all three is sent.
        if (!NetworkUtils.isConnected(getBaseContext())) {
            ToastUtils.show(getBaseContext(), R.string.toast_network_unavailable,new Object[]{});
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_phone_empty,new Object[]{});
        } else {
            if (NumberParser.isPhoneNumber(phone)) {
                // Started before the request and stopped by neither callback, so the countdown
                // runs whatever the outcome.
                sendCodeButton.startCountDown();
                smsSender.requestCaptcha(phone,"bind_phone");
            } else {
                ToastUtils.show(getBaseContext(), R.string.toast_login_phone_invalid,new Object[]{});
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing only on RESULT_OK keeps this screen open when the user backs out of
        // verification, so they can try again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_VERIFY_CODE) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        keyboardHelper.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped here too, so it does not keep running for a destroyed screen.
        smsSender.release();
        smsSender = null;
        sendCodeButton.stopCountDown();
        keyboardHelper.release();
    }
}
