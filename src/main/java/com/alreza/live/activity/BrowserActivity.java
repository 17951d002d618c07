/*
 * Hosts a web page in webViewLayout. newIntent stores the address and a header flag as extras, and
 * onCreate turns the address into a URL and loads it with or without extra headers. Back presses
 * walk the page history before leaving, and the close button finishes at once. A later intent that
 * carries a data Uri reloads the page from the same extras.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.Logger;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.WebViewLayout;

import java.net.URL;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_WITH_HEADER = "with_header";


    private WebViewLayout webViewLayout;

    private URL url;
    private boolean withHeader;

    private View closeButton;

    /**
     * Defaults to loading with headers.
     */
    public static Intent newIntent(Context context, String jumpUrl) {
        return newIntent(context, jumpUrl, true);
    }

    public static Intent newIntent(Context context, String jumpUrl, boolean withHeader) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // An empty address leaves both extras unset, so parseIntent can't build a URL, nothing is
        // loaded and withHeader falls back to false.
        if (!TextUtils.isEmpty(jumpUrl)) {
            intent.putExtra(EXTRA_URL, jumpUrl);
            intent.putExtra(EXTRA_WITH_HEADER, withHeader);
        }
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // The hardware-acceleration window flag exists from API 11; any exception while
            // setting it is swallowed and the window keeps its default.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception ignore) {

        }
        parseIntent();
        initViews();
        loadUrl();
    }

    private void initViews() {
        closeButton = findView(R.id.btn_close);
        closeButton.setOnClickListener(this);
        webViewLayout = findView(R.id.webview_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    private void parseIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                // A null or malformed address throws here and is only printed, leaving url at its
                // previous value, which is null on first launch.
                url = new URL(intent.getStringExtra(EXTRA_URL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            withHeader = intent.getBooleanExtra(EXTRA_WITH_HEADER, false);
        }
    }

    private void loadUrl() {
        // Without a parsed URL nothing is loaded and the web view stays blank.
        if (url != null) {
            Logger.info("open url: " + url.toString());
            if (withHeader) {
                webViewLayout.loadUrlWithHeader(url.toString());
            } else {
                webViewLayout.loadUrl(url.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first steps through the page history; only when there is none does the key fall
        // through to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webViewLayout.canGoBack()) {
            webViewLayout.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents carrying a data Uri trigger a reload, and the address is still read from
        // the url extra, not from that Uri.
        if (intent != null && intent.getData() != null) {
            setIntent(intent);
            this.parseIntent();
            this.loadUrl();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewLayout.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close :
                finish();
                break;
        }
    }
}
