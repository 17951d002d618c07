// Stand-in for the Geetest captcha SDK (not served): message texts of the captcha dialog.
package com.geetest.sdk;

public class Gt3GeetestTestMsg {
    public static int getOvertime() {
        return R.string.gt3_overtime;
    }
}
