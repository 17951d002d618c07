// Stand-in for the Geetest captcha SDK (not served): the captcha is passed at once: its answer (geetest_challenge/validate/seccode) is derived from the challenge the app fetched, validate = md5(challenge), seccode = validate + "|jordan".
package com.geetest.sdk.Bind;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtilsBind {
    private final Activity activity;
    private JSONObject api1Json;
    private boolean dialogTouch;

    public GT3GeetestUtilsBind(Activity activity) {
        this.activity = activity;
    }

    public void gtSetApi1Json(JSONObject json) {
        api1Json = json;
    }

    public void setDialogTouch(boolean touch) {
        dialogTouch = touch;
    }

    public void getGeetest(Activity activity, String api1Url, final String api2Url, String lang, final GT3GeetestBindListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String challenge = api1Json == null || !listener.gt3SetIsCustom() ? null : api1Json.optString("challenge", null);
                if (challenge == null) {
                    listener.gt3DialogOnError("no captcha challenge");
                    return;
                }
                listener.gt3FirstResult(api1Json);
                try {
                    String validate = md5(challenge);
                    JSONObject result = new JSONObject();
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", validate);
                    result.put("geetest_seccode", validate + "|jordan");
                    listener.gt3GetDialogResult(true, result.toString());
                } catch (JSONException e) {
                    listener.gt3DialogOnError(e.getMessage());
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void gt3TestFinish() {
        api1Json = null;
    }

    public void gt3Dismiss() {
        api1Json = null;
    }

    public void cancelUtils() {
        api1Json = null;
    }

    public void cancelAllTask() {
    }
}
