/*
 * Lets the user edit their nickname, limited to 8 Unicode code points, and saves it to the server.
 * The current name arrives in the "nikename" extra and is put in the input with the cursor at the
 * end. A text watcher cuts longer input back to 8 code points as it is typed. The save button
 * checks the trimmed text again and sends it through updateAccount; on success the cached UserInfo
 * is updated, a FlagPair event is posted and the screen closes. The request's Subscription is kept
 * so onDestroy can unsubscribe it.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ToastUtils;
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

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateNicknameActivity  extends BaseActivity {

    /**
     * Counted in code points, not chars, so an emoji stored as a surrogate pair counts as one.
     */
    private static final int MAX_NICKNAME_LENGTH = 8;

    private EditText nicknameInput;
    private Subscription subscription;

    public static Intent newIntent(Context context, String nickname) {
        Intent intent = new Intent(context, UpdateNicknameActivity.class);
        // The key "nikename" must match the one read in initInput.
        intent.putExtra("nikename", nickname);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initInput();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }

    private void initNavBar() {
        TextView navLeftBtn = findView(R.id.btn_nav_left);
        navLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        navLeftBtn.setVisibility(View.VISIBLE);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = findView(com.geetest.sdk.R.id.title);
        titleTv.setText(R.string.update_nickname_title);

        TextView saveBtn = findView(R.id.btn_nav_right);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setText(R.string.update_nickname_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname();
            }
        });
    }

    private void initInput() {
        nicknameInput = findView(R.id.update_nickname_ev);
        // Leading and trailing spaces are dropped before the input is filled. An empty result
        // leaves the input blank.
        String nickname = getIntent().getStringExtra("nikename").trim();
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
            nicknameInput.setSelection(nickname.length());
        }
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the current text from the view rather than from s. The check runs on every
                // change.
                Editable editable = nicknameInput.getText();
                String str = editable.toString();
                int strCodePointCount = str.codePointCount(0, str.length());
                Logger.debug("Code point count: " + strCodePointCount);
                if (strCodePointCount > MAX_NICKNAME_LENGTH) {
                    int endSelection = Selection.getSelectionEnd(editable);

                    // offsetByCodePoints turns the 8-code-point limit into a char index, so a
                    // surrogate pair is never split. For example, seven letters, an emoji (2
                    // chars) and "h" make 9 code points; the index is 9, so the cut keeps the
                    // emoji and drops "h".
                    String newStr = str.substring(0, str.offsetByCodePoints(0, MAX_NICKNAME_LENGTH));

                    Logger.debugFormat("codePointOffset at index[%d] is [%d], string length is [%d]", MAX_NICKNAME_LENGTH, strCodePointCount, str.length());
                    Logger.debugFormat("newStr=%s", newStr);

                    // Setting the text calls this watcher again, but the new text is within the
                    // limit, so no second cut happens.
                    nicknameInput.setText(newStr);
                    editable = nicknameInput.getText();

                    int newLen = editable.length();
                    // The old cursor may sit past the shortened text. For example, a cursor at 10
                    // in a 9-char result moves to 9.
                    if (endSelection > newLen) {
                        endSelection = editable.length();
                    }
                    Selection.setSelection(editable, endSelection);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nicknameInput.setFocusable(true);
        nicknameInput.setFocusableInTouchMode(true);
        // Focus is requested and the keyboard shown so the user can type at once. The window input
        // mode keeps the keyboard visible.
        nicknameInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) nicknameInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(nicknameInput, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void submitNickname() {
        // The text is checked again after trimming. Empty text, or text over the limit, shows a
        // toast and sends nothing.
        final String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showRes(this, R.string.update_nickname_empty);
        } else {
            int codePointCount = nickname.codePointCount(0, nickname.length());
            if (codePointCount > MAX_NICKNAME_LENGTH) {
                ToastUtils.showRes(this, R.string.update_nickname_length_too_long, MAX_NICKNAME_LENGTH);
            } else {
                Map<String, String> params = new HashMap<>();
                // The request sends only the nickname field.
                params.put("nickname", nickname);
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                subscription = ApiProvider.getService(VipLotteryApi.class)
                        .updateAccount(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new HttpErrorSubscriber<BaseResponse<Empty>>() {
                            @Override
                            public void onNext(BaseResponse<Empty> data) {
                                handleResponse(data);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable, CommonHttpException e) {
                                // Shows the server's message when there is one; otherwise the
                                // error gives no feedback.
                                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtils.show(UpdateNicknameActivity.this, e.getMessage());
                                }
                            }

                            public void handleResponse(BaseResponse<Empty> data) {
                                // A response that is not a success leaves the screen open and
                                // shows no message.
                                if (data.isSuccess()) {
                                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                    // The cached user is updated here so the new name is stored
                                    // locally without fetching the profile again.
                                    userInfo.setNickName(nickname);
                                    UserInfoManager.getInstance().saveUserInfo(userInfo);
                                    // send result event
                                    EventBus.getDefault().post(new FlagPair(false));
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Unsubscribing stops a late response from reaching this destroyed activity.
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
