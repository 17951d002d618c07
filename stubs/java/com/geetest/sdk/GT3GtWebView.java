// Stand-in for the Geetest captcha SDK (not served): the captcha WebView: reports page loaded, page error, or a timeout when the page is not loaded in time.
package com.geetest.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GT3GtWebView extends WebView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout;
    private boolean loaded;
    private O000000o listener;

    public interface O000000o {
        void O000000o();

        void O00000Oo();

        void O000000o(String code, Boolean isOverTime);
    }

    public GT3GtWebView(Context context) {
        super(context);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGtWebViewListener(O000000o listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void O000000o() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                if (listener != null) {
                    listener.O000000o();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.O00000Oo();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loaded && listener != null) {
                    listener.O000000o(String.valueOf(timeout), true);
                }
            }
        }, timeout);
    }
}
