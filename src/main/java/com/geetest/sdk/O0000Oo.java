/*
 * Shows a web page inside a Dialog and relays the page's JavaScript callbacks to a listener. The
 * constructor stores ids, language, servers and a type pair, builds the page address from them and
 * starts loading it in a GT3GtWebView; onCreate() and O00000o0() then size that view from
 * O000000o() and the height percentage. Calls arriving on the O00000Oo object, registered as
 * "JSInterface", are posted to the Activity's UI thread before reaching the O000000o listener. The
 * flags O00000o0, O00000o and O00000Oo are shared by the timeout handler, gtReady() and
 * gt3Error(), so a page that failed or timed out is not later reported ready. The Context must be
 * an Activity, since show(), dismiss() and the callbacks cast it.
 */
package com.geetest.sdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.geetest.sdk.Bind.GT3Log;

import org.json.JSONException;
import org.json.JSONObject;

public class O0000Oo extends Dialog {

    private String O00000oO = "https://static.geetest.com/static/appweb/app3-index.html";
    /**
     * Constructor values in order: captchaId, challenge, api server, static servers, type name and
     * type value.
     */
    private String O0000o0o, O0000o, O0000oO0, O0000oO, O0000oOO, O0000oOo;
    private String O00000oo;
    private String O0000OOo_2 = "embed";
    private String O0000Oo0 = "zh-cn";
    /**
     * O0000Ooo holds the base size from O000000o(); O0000o00 holds the result of O00000Oo().
     */
    private int O0000o00, O0000Ooo;
    private Boolean O0000Oo_2 = false;
    /**
     * Receives all page events; null until setGtListener() is called, and every callback checks
     * it.
     */
    private O000000o O0000ooO;
    private GT3GtWebView O0000o0O;
    /**
     * Refers to this dialog; gtClose() and gt3Error() use it to check isShowing() before
     * dismissing.
     */
    private Dialog O0000OoO = this;
    /**
     * Height percentage from the constructor; 0 selects wrap content for the derived dimension.
     */
    private int O0000oo0;
    private int O0000o0 = 10000;
    /**
     * Set true at the start of show() and false at the start of dismiss(), before their Activity
     * checks.
     */
    public Boolean O000000o = false;
    private Context O0000O0o;
    private String O0000oo = "";
    /**
     * True until the timeout has been handled once.
     */
    boolean O00000Oo = true;
    /**
     * Set by the timeout handler, a reported load failure or gt3Error(); once true, gtReady() does
     * nothing.
     */
    boolean O00000o0 = false;
    /**
     * Set by gtReady(); once true, the timeout handler does nothing.
     */
    boolean O00000o = false;

    public O0000Oo(final Context context, String captchaId, String challenge, String apiServer, String staticServers,
                         String typeName, String typeValue, String language, int heightPercent, int timeout, String cookie) {
        super(context);
        this.O0000Oo0 = language;
        this.O0000oo0 = heightPercent;
        this.O0000O0o = context;
        this.O0000o0o = captchaId;
        this.O0000o = challenge;
        // apiServer must not be null; an empty value selects the built-in default host.
        if (apiServer.equals("") || apiServer.length() == 0) {
            this.O0000oO0 = "api.geetest.com";
        } else {
            this.O0000oO0 = apiServer;
        }
        // Brackets are stripped from the list, e.g. "[s1,s2]" becomes "s1,s2".
        this.O0000oO = staticServers.replace("[", "").replace("]", "");
        this.O0000oOO = typeName;
        this.O0000oOo = typeValue;
        // Runs last because the query it builds reads the fields set above.
        O000000o(context, timeout, cookie);
    }

    /**
     * Creates the web view, registers the bridge, builds the address and starts loading; the
     * cookie is only logged here.
     */
    private void O000000o(final Context context, int timeout, String cookie) {
        GT3Log.show("GtDialog", "cookie: " + cookie);
        O0000o0O = new GT3GtWebView(context);
        O0000o0O.setTimeout(timeout);
        O0000o0O.addJavascriptInterface(new O00000Oo(), "JSInterface");
        // The type pair appears both as its own key and as the type value, e.g. typeName t with
        // typeValue v gives "&t=v&type=t".
        O00000oo = "?&gt=" + O0000o0o + "&challenge=" + O0000o + "&lang=" + O0000Oo0 + "&title=&"
                + O0000oOO + "=" + O0000oOo + "&type=" + O0000oOO + "&api_server=" + O0000oO0 + "&static_servers=" + O0000oO
                + "&width=100%&timoout=15000";
        // Sizes are computed once here, and onCreate() and O00000o0() reuse them.
        O0000Ooo = O000000o();
        O0000o00 = O00000Oo();
        O0000oo = O00000oO + O00000oo;
        GT3Log.show("GtDialog", "url: " + O0000oo);
        try {
            O0000o0O.O000000o();
            O0000o0O.loadUrl(O0000oo);
            O0000o0O.buildLayer();
        } catch (Exception e) {
            // A loading failure is reported only if a listener is already set; O00000o0 then
            // blocks a later gtReady().
            if (O0000ooO != null) {
                O00000o0 = true;
                O0000ooO.O000000o("webview丢失", "204u", false);
            }
        }

        // Maps the web view's two plain callbacks to the listener's O00000Oo() and O00000o0(), and
        // its timeout callback to an error report.
        O0000o0O.setGtWebViewListener(new GT3GtWebView.O000000o() {
            @Override
            public void O000000o() {
                if (O0000ooO != null) {
                    O0000ooO.O00000Oo();
                }
            }

            @Override
            public void O00000Oo() {
                if (O0000ooO != null) {
                    O0000ooO.O00000o0();
                }
            }

            @Override
            public void O000000o(String code, Boolean isOverTime) {
                // 页面超时：仅在尚未就绪且未上报过时回调一次
                if (!O00000o && O00000Oo) {
                    // Marking O00000o0 makes any later gtReady() do nothing.
                    O00000o0 = true;
                    O00000Oo = false;
                    if (O0000ooO != null) {
                        // The message comes from a string resource when a context is available,
                        // otherwise from fixed text.
                        if (context != null) {
                            O0000ooO.O000000o(context.getString(Gt3GeetestTestMsg.getOvertime()), code, isOverTime);
                        } else {
                            O0000ooO.O000000o("webview超时", code, isOverTime);
                        }
                    }
                }
            }
        });
    }


    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    /**
     * Display density, used to convert between pixels and dp.
     */
    private float O00000oo() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Takes three quarters of screenWidth when it is below screenHeight, otherwise screenHeight,
     * then four fifths of that, with a floor of 289.5 dp times density; e.g. 1080x1920 at density
     * 3 gives 810, then 648, only 216 dp, so 868 px is returned, while 2560x1600 at density 2
     * gives 1280 px, 640 dp, returned as is.
     */
    public int O000000o() {
        //获取Dialog显示的大小
        int screenWidth = O0000OOo.O00000Oo(getContext());
        int screenHeight = O0000OOo.O000000o(getContext());
        float density = O00000oo();
        int tempHeight = (screenWidth < screenHeight ? (3 * screenWidth / 4) : screenHeight);
        tempHeight = tempHeight * 4 / 5;
        int tempHeightDp = (int) (tempHeight / density + 0.5f);
        return tempHeightDp < 290 ? (int) (density * 289.5f) : tempHeight;
    }

    /**
     * Returns 500 dp in pixels, e.g. 1500 at density 3.
     */
    public int O00000Oo() {
        O0000OOo.O00000Oo(getContext());
        O0000OOo.O000000o(getContext());
        float density = O00000oo();
        return (int) (density * 500f);
    }

    /**
     * Events arriving before this is called reach no listener.
     */
    public void setGtListener(O000000o gtListener) {
        this.O0000ooO = gtListener;
    }


    /**
     * The three-argument O000000o reports readiness (true with empty strings) or an error or
     * timeout (false); the two-argument one carries the gtCallBack result; O00000o() a close from
     * the page; O000000o() error code 21; O00000Oo() and O00000o0() the web view's own callbacks.
     */
    public interface O000000o {
        void O000000o(String info, String errorCode, Boolean isSuccess);

        void O000000o(boolean isSuccess, String info);

        void O00000Oo();

        /**
         * 用户关闭页面
         */
        void O00000o();

        void O00000o0();

        void O000000o();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The web view becomes the whole content, and it has layout params only once added here,
        // which is why sizing follows.
        setContentView(O0000o0O);
        if (O0000O0o.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = O0000o0O.getLayoutParams();
            params.width = O0000Ooo;
            if (O0000oo0 != 0) {
                // Portrait: width is the base size and height is that percentage of it, e.g. 868
                // at 120 gives 1041.
                params.height = (int) ((O0000oo0 / 100f) * O0000Ooo);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            O0000o0O.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = O0000o0O.getLayoutParams();
            params.height = O0000Ooo;
            // In landscape, the same size becomes the height and the width is height divided by
            // the percentage, e.g. 868 at 120 gives 723. A value of 0 means wrap content.
            if (O0000oo0 != 0) {
                params.width = (int) ((O0000Ooo / (O0000oo0 / 100f)));
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            O0000o0O.setLayoutParams(params);
        }
    }

    /**
     * 更新布局
     */
    public void O00000o0() {
        // Reapplies the onCreate() sizing for the current orientation; skipped once O00000o() has
        // cleared the context or while not showing.
        if (O0000O0o != null) {
            if (isShowing()) {
                if (O0000O0o.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ViewGroup.LayoutParams params = O0000o0O.getLayoutParams();
                    params.width = O0000Ooo;
                    if (O0000oo0 != 0) {
                        params.height = (int) ((O0000oo0 / 100f) * O0000Ooo);
                    } else {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    O0000o0O.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = O0000o0O.getLayoutParams();
                    params.height = O0000Ooo;
                    if (O0000oo0 != 0) {
                        params.width = (int) ((O0000Ooo / (O0000oo0 / 100f)));
                    } else {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    O0000o0O.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Releases the context and web view; afterwards show() returns without showing and the bridge
     * callbacks post nothing, as they check the context.
     */
    public void O00000o() {
        O0000O0o = null;
        if (O0000o0O != null) {
            O0000o0O.destroy();
        }
        O0000o0O = null;
    }

    @Override
    public void show() {
        // The flag is set even when the Activity check below skips the real show().
        O000000o = true;
        if ((Activity) O0000O0o == null || ((Activity) O0000O0o).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        O000000o = false;
        // The web view is detached and destroyed on every call, even when the real dismiss() is
        // skipped below.
        if (O0000o0O != null) {
            O0000o0O.removeJavascriptInterface("JSInterface");
            ViewGroup parent = (ViewGroup) O0000o0O.getParent();
            if (parent != null) {
                parent.removeView(O0000o0O);
            }
            O0000o0O.removeAllViews();
            O0000o0O.destroy();
        }
        if ((Activity) O0000O0o == null || ((Activity) O0000O0o).isFinishing()) {
            return;
        }
        super.dismiss();
    }

    /**
     * Shakes the web view sideways: 17 translationX keyframes of up to 4 px make two full
     * left-right swings in 500 ms.
     */
    public void O00000oO() {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(O0000o0O, "translationX",
                0, 2, 4, 2, 0, -2, -4, -2, 0,
                2, 4, 2, 0, -2, -4, -2, 0);
        mAnimator.setDuration(500);
        mAnimator.start();
    }

    /**
     * Bridge object exposed to page script as "JSInterface"; its methods run off the UI thread, so
     * each posts its listener call through runOnUiThread().
     */
    public class O00000Oo {
        @JavascriptInterface
        public void gtCallBack(final String status, final String info, String msg) {
            try {
                // Status 1 reports success and any other number failure; a non-numeric status is
                // only printed and nothing is reported.
                final int statusCode = Integer.parseInt(status);
                if (O0000O0o != null && !((Activity) O0000O0o).isFinishing()) {
                    ((Activity) O0000O0o).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (statusCode == 1) {
                                if (O0000ooO != null) {
                                    O0000ooO.O000000o(true, info);
                                }
                            } else {
                                if (O0000ooO != null) {
                                    O0000ooO.O000000o(false, info);
                                }
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Dismisses only while showing, then tells the listener the page was closed.
         */
        @JavascriptInterface
        public void gtClose() {
            if (O0000O0o != null && !((Activity) O0000O0o).isFinishing()) {
                ((Activity) O0000O0o).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (O0000OoO != null && O0000OoO.isShowing()) {
                            dismiss();
                            if (O0000ooO != null) {
                                O0000ooO.O00000o();
                            }
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void gtReady() {
            // Skipped once a timeout or error has been flagged; otherwise marks the page ready,
            // which stops a later timeout report, and reports success with empty info and code.
            if (!O00000o0) {
                O00000o = true;
                if (O0000O0o != null && !((Activity) O0000O0o).isFinishing()) {
                    ((Activity) O0000O0o).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (O0000ooO != null) {
                                O0000ooO.O000000o("", "", true);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void gt3Error(String info) {
            // The dialog is closed whether or not info parses.
            if (O0000O0o != null && !((Activity) O0000O0o).isFinishing()) {
                ((Activity) O0000O0o).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (O0000OoO != null && O0000OoO.isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
            // The dismiss and the listener calls below are posted to the UI thread. Letters are
            // stripped from error_code, e.g. "x21" becomes "21", and
            // that code also triggers O000000o(). A missing key throws JSONException and nothing
            // is reported.
            try {
                JSONObject obj = new JSONObject(info);
                if (O0000ooO != null) {
                    // Set before the keys are read, so even when one is missing, a later gtReady()
                    // is ignored.
                    O00000o0 = true;
                    final String userError = obj.getString("user_error");
                    final String errorCode = obj.getString("error_code").replaceAll("[a-zA-Z]", "");
                    if (O0000O0o != null && !((Activity) O0000O0o).isFinishing()) {
                        ((Activity) O0000O0o).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (O0000ooO != null) {
                                    O0000ooO.O000000o(userError, errorCode, false);
                                    if ("21".equals(errorCode)) {
                                        O0000ooO.O000000o();
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
