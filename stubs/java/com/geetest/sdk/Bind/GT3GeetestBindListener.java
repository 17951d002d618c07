// Stand-in for the Geetest captcha SDK (not served): captcha listener with default handlers.
package com.geetest.sdk.Bind;

import org.json.JSONObject;

public abstract class GT3GeetestBindListener {
    public void gt3FirstResult(JSONObject api1Json) {
    }

    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }

    public void gt3DialogOnError(String error) {
    }
}
