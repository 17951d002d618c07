/*
 * Lets the user enter an invitation code and then shows who invited them. On create it asks the
 * server for the current inviter. A null result, an error or an inviter id of 0 shows the input
 * form, and any other id shows the result panel. A successful code submission reloads the inviter,
 * so the same showInviter path switches the screen to the result view. Every touch also goes to a
 * KeyboardHider, which is released in onDestroy.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.base.widget.KeyboardHider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.InviterInfo;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;

public class AcceptInvitationActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context){
        return new Intent(context,AcceptInvitationActivity.class);
    }

    private TextView inputHint;
    private Button confirmButton;
    private EditText codeInput;
    private TextView resultText;
    private TextView detailText;
    private View inputLayout;
    private View resultLayout;

    /**
     * Last inviter returned by the server; null until a load succeeds and replaced on each
     * successful reload.
     */
    private InviterInfo inviter;

    /**
     * Created in initViews and used in dispatchTouchEvent and onDestroy, so initViews must run
     * before any touch arrives.
     */
    private KeyboardHider keyboardHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initViews();
        loadInviter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accept_invitation;
    }

    private void initNavBar(){
        TextView btnLeft = (TextView) findView(R.id.btn_nav_left);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back,0,0,0);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        TextView titleTextView = (TextView) findView(com.geetest.sdk.R.id.title);
        titleTextView.setText(R.string.title_accept_invitation);

        TextView btnRight = (TextView) findView(R.id.btn_nav_right);
        btnRight.setVisibility(View.GONE);
    }

    private void initViews(){
        inputLayout = findView(R.id.layout_accept_invitation);
        resultLayout = findView(R.id.layout_invitation_result);
        confirmButton = (Button) findView(R.id.btn_confirm);
        inputHint = (TextView) findView(R.id.invitation_code_hint);
        codeInput = (EditText) findView(R.id.invitation_code);
        resultText = (TextView) findView(R.id.invitation_result);
        detailText = (TextView) findView(R.id.invitation_detail);

        // Starts disabled because the field is empty; the watcher below keeps the button state and
        // hint visibility in step with whether any text is present.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as content here, so the button enables for blank text;
                // submitCode trims the input and answers that case with a toast.
                if(TextUtils.isEmpty(s)){
                    inputHint.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(false);
                }else{
                    inputHint.setVisibility(View.GONE);
                    confirmButton.setEnabled(true);
                }
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String s = codeInput.getText().toString();
                    // Moves the cursor to the end whenever the field gains focus, so typing
                    // continues after any existing text.
                    codeInput.setSelection(s.length());
                }
            }
        });

        keyboardHelper = new KeyboardHider(codeInput);
        keyboardHelper.addExemptView(codeInput);
    }

    private void loadInviter(){
        // Both outcomes end in showInviter, and an error is handled exactly like having no
        // inviter.
        ApiManager.getInstance().loadInviterInfo(new DataCallback<InviterInfo>() {
            @Override
            public void onSuccess(InviterInfo element) {
                inviter = element;
                showInviter(inviter);
            }

            @Override
            public void onError(Throwable e) {
                showInviter(null);
            }
        });
    }

    private void showInviter(InviterInfo ii){
        // An id of 0 is treated the same as no inviter, so the input form stays available.
        if(ii==null || ii.getId()==0){
            inputLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }else{
            inputLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultText.setText(R.string.label_accept_invitation_success);
            confirmButton.setVisibility(View.GONE);
            // The detail text is coloured by finding the name and the id inside the formatted
            // string. For nickname abc and id 42, a result of "Invited by abc, ID 42" gives ps1 =
            // 11 and ps2 = 19: black over 0 to 11, highlight over 11 to 14, black over 14 to 19,
            // and highlight from 19 to the end.
            String idstr = String.valueOf(ii.getId());
            String name = ii.getNickName()==null?"":ii.getNickName();
            String fullstr = ResourceUtils.getString(R.string.label_accept_invitation_success_detail,name,idstr);
            int ps1 = fullstr.indexOf(name);
            // lastIndexOf is used so that digits occurring earlier in the text, for example inside
            // the name, do not move the id's span.
            int ps2 = fullstr.lastIndexOf(idstr);
            SpannableString ss = new SpannableString(fullstr);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_black)), 0, ps1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_amount)), ps1, ps1+name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_black)), ps1+name.length(), ps2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_amount)), ps2, fullstr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            detailText.setText(ss);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees every touch first and its result is ignored, so it observes events
        // without consuming them.
        keyboardHelper.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_confirm:
                submitCode();
                break;
        }
    }

    private void submitCode(){
        String inviteCode = codeInput.getText().toString().trim();
        if(TextUtils.isEmpty(inviteCode)){
            // Reached only for whitespace-only input, since the button is disabled while the field
            // is empty.
            ToastUtils.show(this, R.string.toast_invitation_code_empty,new Object[]{});
        }else {
            ApiManager.getInstance().submitInviteCode(inviteCode, new DataCallback<Void>() {
                @Override
                public void onSuccess(Void element) {
                    // Reloading lets the server's inviter record drive the result panel rather
                    // than local state.
                    loadInviter();
                }

                @Override
                public void onError(Throwable e) {
                    // Only an HTTP error whose body parses produces a toast; any other failure
                    // gives the user no feedback.
                    if (e instanceof CommonHttpException) {
                        CommonHttpException cce = (CommonHttpException) e;
                        String errorBody = cce.getErrorBody();
                        BaseResponse<Void> baseResponse = BaseResponse.fromJson(errorBody, Void.class);
                        if (baseResponse != null) {
                            ToastUtils.show(AcceptInvitationActivity.this, baseResponse.getMsg(),new Object[]{});
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardHelper is set by this point because onCreate always creates it.
        keyboardHelper.release();
    }
}
