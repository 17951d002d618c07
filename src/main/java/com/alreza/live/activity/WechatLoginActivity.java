/*
 * Login entry screen offering two paths: phone login, which switches to PhoneLoginActivity and
 * closes this screen, and WeChat login, which runs the inherited loginWithWechat flow from
 * BaseLoginActivity. The activity is its own click listener and tells the two buttons apart by
 * comparing view references.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alreza.live.mirror.R;

public class WechatLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    private View phoneLoginButton;
    private View weixinLoginButton;

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, WechatLoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_login;
    }

    private void initViews() {
        phoneLoginButton = findView(R.id.btn_phone_login);
        phoneLoginButton.setOnClickListener(this);
        weixinLoginButton = findView(R.id.btn_weixin_login);
        weixinLoginButton.setOnClickListener(this);
    }

    private void goToPhoneLogin() {
        Intent intent = PhoneLoginActivity.createIntent(getBaseContext());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);

        // Finishing here drops this screen from the back stack, so pressing back in phone login
        // does not return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v == phoneLoginButton) {

            goToPhoneLogin();

        } else if(v == weixinLoginButton) {

            loginWithWechat();

        }
    }
}
