// Stand-in for the Geetest captcha SDK (not served): screen size helper.
package com.geetest.sdk;

import android.content.Context;

public class O0000OOo {
    public static int O00000Oo(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int O000000o(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
