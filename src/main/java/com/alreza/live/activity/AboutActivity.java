/*
 * Shows an about page: onCreate sets up a navigation bar whose only active control is a back
 * button that finishes the activity, then fills the version label from AppUtils with a leading v.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context){
        return new Intent(context,AboutActivity.class);
    }

    private TextView versionView;

    private TextView contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        versionView = (TextView)findView(R.id.app_version);
        contentView = (TextView)findView(R.id.about_content);
        // For example, a version name of 2.1.0 is shown as v2.1.0.
        versionView.setText("v"+ AppUtils.getVersionName(getBaseContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    private void initNavBar(){
        TextView btnLeft = (TextView) findView(R.id.btn_nav_left);
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back,0,0,0);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        // The title id is read from a different package's R class, so the layout must contain a
        // view with that id.
        TextView titleTextView = (TextView) findView(com.geetest.sdk.R.id.title);
        titleTextView.setText(R.string.title_about);

        TextView btnRight = (TextView) findView(R.id.btn_nav_right);
        // The right-hand button is hidden because this page has no action besides going back.
        btnRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()){
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }
}
