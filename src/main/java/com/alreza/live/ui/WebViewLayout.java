/*
 * Frame around one WebView that fills it, with JavaScript and DOM storage turned on. Callers load
 * pages with or without the user headers, use canGoBack and goBack for back navigation, and call
 * destroy when the screen goes away.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.manager.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the WebView of the browser screen; pages open inside it.
 */
public class WebViewLayout extends FrameLayout {

    private WebView webView;

    public WebViewLayout(Context context) {
        this(context, null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Sends the user's id and token with the page request, as the API requests do.
     */
    public void loadUrlWithHeader(String url) {
        Map<String, String> headers = new HashMap<>();
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        // With no logged-in user, or for a user without a token, the headers are sent with empty
        // values rather than left out.
        headers.put("X-USER-ID", info == null ? "" : String.valueOf(info.getId()));
        headers.put("X-USER-TOKEN", info == null || info.getToken() == null ? "" : info.getToken());
        webView.loadUrl(url, headers);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        // The WebView is taken out of the view tree before destroy; no method here should be
        // called afterwards.
        removeView(webView);
        webView.destroy();
    }
}
