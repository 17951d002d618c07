/*
 * Second step of phone binding: it shows the phone passed in the launch intent, starts a 60-second
 * countdown at once and waits for the user to type the code. The send button runs local checks and
 * then asks bindPhoneManager for a captcha under the "bind_phone" scene. Only the manager's
 * success callback clears the input and restarts the countdown. A completed code goes straight to
 * the bindPhone API with the phone. On success the cached user is updated, a FlagPair event is
 * posted, RESULT_OK is returned and the screen closes.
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
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.Empty;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.data.subscriber.HttpErrorSubscriber;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.GeetestManager;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.VerificationCodeInput;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.CountDownTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindPhoneVerifyCodeActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the "phone" extra, which is null if the launching intent didn't set
     * it, so the empty default only lasts until then.
     */
    private String phone = "";

    private CountDownTextView sendButton;
    private VerificationCodeInput codeInput;
    private TextView errorText;

    /**
     * Sends the captcha-backed resend requests; built in onCreate, then released and set to null
     * in onDestroy.
     */
    private GeetestManager bindPhoneManager;
    /**
     * Handle of the latest bindPhone request, kept so onDestroy can unsubscribe it; a second
     * verifyCode call overwrites it without cancelling the first.
     */
    private Subscription subscription;

    private KeyboardHider inputHelper;

    /**
     * The phone travels under the "phone" extra, the key readPhoneFromIntent reads back.
     */
    public static Intent newIntent(Context context, String phone) {
        Intent intent = new Intent(context, BindPhoneVerifyCodeActivity.class);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The phone must be read before initViews, which formats it into the header text, and
        // initViews must run before initBindPhoneManager and the KeyboardHider, which use its
        // views.
        readPhoneFromIntent();
        initNavBar();
        initViews();
        initBindPhoneManager();
        // Asks the system to show the soft keyboard whenever this window gets focus, so the code
        // can be typed without tapping the field first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Wraps codeInput, so it must come after initViews; dispatchTouchEvent and onDestroy both
        // assume it is non-null.
        inputHelper = new KeyboardHider(codeInput);
        inputHelper.addExemptView(codeInput);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_verify_code;
    }

    private void readPhoneFromIntent() {
        phone = getIntent().getStringExtra("phone");
    }

    private void initNavBar() {
        TextView leftButton = findView(R.id.btn_nav_left);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.bind_phone_vc_title);

        TextView rightButton = findView(R.id.btn_nav_right);
        rightButton.setVisibility(View.GONE);
    }

    private void initViews() {
        TextView phoneText = findView(R.id.bind_phone_vc_phone);
        codeInput = findView(R.id.bind_phone_vc_code);
        errorText = findView(R.id.bind_phone_vc_error);
        sendButton = findView(R.id.bind_phone_vc_btn);

        phoneText.setText(NumberParser.formatPhone(phone));
        // Each tick formats the remaining seconds into bind_phone_vc_btn, e.g. 42 left gives that
        // string filled with "42"; when the count ends the label switches to bind_phone_btn.
        sendButton.setCountDownListener(new CountDownTextView.CountDownListener() {
            @Override
            public int getTotalSeconds() {
                return 60;
            }

            @Override
            public String getCountingText(long second) {
                return getResources().getString(R.string.bind_phone_vc_btn, String.valueOf(second));
            }

            @Override
            public String getNormalText() {
                return getResources().getString(R.string.bind_phone_btn);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(phone);
            }
        });
        // Any edit hides the error line; as soon as the view reports a complete code it is
        // verified, with no separate submit step.
        codeInput.setOnCompleteListener(new VerificationCodeInput.CompleteListener() {
            @Override
            public void onInputChange() {
                errorText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete(String code) {
                verifyCode(code);
            }
        });
        // The countdown starts as soon as the screen opens, before any resend has been requested
        // here.
        resetCodeInput();
    }

    private void initBindPhoneManager() {
        // A successful resend resets the screen for the new code; a failure only shows a toast.
        bindPhoneManager = new GeetestManager(this, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                resetCodeInput();
            }

            @Override
            public void onError(Throwable throwable) {
                // The error is cast to CommonHttpException and its raw body parsed as a
                // BaseResponse; a toast appears only when that parse yields a non-empty msg,
                // otherwise the failure is silent.
                if (!(throwable instanceof CommonHttpException)) {
                    return;
                }
                CommonHttpException httpException = (CommonHttpException) throwable;
                BaseResponse errorResponse = BaseResponse.fromJson(httpException.getErrorBody(), Void.class);
                if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getMsg())) {
                    ToastUtils.show(BindPhoneVerifyCodeActivity.this, errorResponse.getMsg());
                }
            }
        });
    }

    /**
     * Shared by the first display and each successful resend: it empties the code, hides any
     * leftover error and restarts the 60-second countdown.
     */
    private void resetCodeInput() {
        codeInput.clearCode();
        errorText.setVisibility(View.INVISIBLE);
        sendButton.startCountDown();
    }

    /**
     * Used both for a rejected code and for a transport error; the error line stays until the next
     * edit fires onInputChange.
     */
    private void showCodeError() {
        codeInput.showError();
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the displayed phone and the entered code as the "phone" and "code" fields; the outcome
     * is handled entirely in the subscriber below.
     */
    private void verifyCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        subscription = ApiProvider.getService(VipLotteryApi.class).updatePhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpErrorSubscriber<BaseResponse<Empty>>() {
                    @Override
                    public void onNext(BaseResponse<Empty> res) {
                        handleResult(res);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // A response whose isSuccess is false still arrives through onNext, so a code
                    // rejected by the server is handled here: its message is toasted and the input
                    // is marked wrong.
                    public void handleResult(BaseResponse<Empty> res) {
                        if (res.isSuccess()) {
                            onBindSuccess();
                        } else {
                            ToastUtils.show(BindPhoneVerifyCodeActivity.this, res.getMsg());
                            showCodeError();
                        }
                    }

                    @Override
                    public void onError(Throwable e, CommonHttpException exception) {
                        showCodeError();
                        if(exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                            ToastUtils.show(BindPhoneVerifyCodeActivity.this, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Writes the phone into the cached user info so later reads see it, posts FlagPair(false) on
     * the default EventBus, then hands RESULT_OK back to the caller.
     */
    private void onBindSuccess() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        userInfo.setPhone(phone);
        UserInfoManager.getInstance().saveUserInfo(userInfo);
        EventBus.getDefault().post(new FlagPair(false));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checks run in order: no network, then an empty phone, then an invalid phone each show their
     * own toast and stop; only a phone passing NumberParser.isPhoneValid reaches the captcha
     * request.
     */
    private void sendVerifyCode(String phone) {
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            ToastUtils.show(getBaseContext(), R.string.toast_network_unavailable);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_phone_empty);
        } else if (!NumberParser.isPhoneValid(phone)) {
            ToastUtils.show(getBaseContext(), R.string.toast_login_phone_invalid);
        } else {
            bindPhoneManager.requestCaptcha(phone, "bind_phone");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in the window goes to inputHelper first; its result is ignored, so normal
        // dispatch always follows.
        inputHelper.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown and unsubscribing keep late ticks or responses from updating
        // views of a finished activity.
        bindPhoneManager.release();
        bindPhoneManager = null;
        sendButton.stopCountDown();
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        inputHelper.release();
    }
}
