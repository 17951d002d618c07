/*
 * Runs the Geetest verification flow for an account action and submits its result to the server.
 * requestCaptcha fetches the first-step captcha data, keeps the Set-Cookie header from that
 * response and hands the data to the Geetest SDK. startGeetest then shows the SDK dialog. Once the
 * user passes, submitValidation sends challenge, validate and seccode with that cookie through
 * AccountManager. The SDK helper in gtUtils is the shared state, and the network callbacks check
 * it for null, so release ends the flow by clearing it.
 */
package com.alreza.live.manager;

import com.alreza.live.AppConstants;
import android.app.Activity;
import android.text.TextUtils;

import com.alreza.live.base.util.Logger;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.callback.RawResponseCallback;
import com.alreza.live.data.callback.RawResponseListener;
import com.alreza.live.data.callback.ResponseCallback;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.GeetestCaptcha;
import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 极验管理器
 */

public class GeetestManager {

    /**
     * Both are passed to the SDK in startGeetest as its two server endpoints.
     */
    private static final String captchaUrl = AppConstants.url("http://doll.example/api/v1/account/geetest_captcha");
    private static final String authCodeUrl = AppConstants.url("http://doll.example/api/v1/account/auth_code");

    private Activity activity;
    private DataCallback verifyListener;
    /**
     * One SDK helper per manager, bound to the constructor's activity, and null after release.
     */
    private GT3GeetestUtilsBind gtUtils;


    public GeetestManager(Activity activity, DataCallback verifyListener) {
        this.activity = activity;
        this.verifyListener = verifyListener;
        gtUtils = new GT3GeetestUtilsBind(this.activity);
    }

    public void requestCaptcha(String username, String scene) {
        // A one-element array lets the anonymous listener store the cookie. It stays "" until a
        // header is read, and OkHttp returns null when the response has no Set-Cookie header.
        final String[] cookie = {""};
        ApiProvider.getInstance().getCaptcha()
                .enqueue(new RawResponseCallback<GeetestCaptcha>(new RawResponseListener() {
                    @Override
                    public void onResponse(Object tag, Response response) {
                        String headerStr = response.headers().get("Set-Cookie");
                        cookie[0] = headerStr;

                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }

                }) {
                    @Override
                    public void onReceived(BaseResponse<GeetestCaptcha> response) {

                    }

                    @Override
                    public void onResult(BaseResponse<GeetestCaptcha> response) {
                        if (response.isSuccess()) {
                            Logger.info("testGT3", "onNext=2=");
                            if (response.getData() != null) {
                                Logger.info("testGT3", "onNext=3=");
                                try {
                                    Gson gson = new Gson();
                                    // The captcha bean is turned into JSON with Gson and parsed
                                    // back as an org.json JSONObject, the type gtSetApi1Json
                                    // takes.
                                    GeetestCaptcha captcha = response.getData();
                                    String str = gson.toJson(captcha);
                                    JSONObject obj = new JSONObject(str);
                                    // Skipped when release ran while the request was in flight.
                                    if (gtUtils != null) {
                                        gtUtils.gtSetApi1Json(obj);
                                        // Passes whatever onResponse has stored in cookie[0] by
                                        // this point.
                                        if (cookie != null && cookie.length > 0) {
                                            startGeetest(cookie[0], username, scene);
                                        } else {
                                            startGeetest(null, username, scene);
                                        }
                                        gtUtils.setDialogTouch(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * 弹出极验验证，验证通过后提交校验结果
     */
    private void startGeetest(String cookie, String username, String scene) {
        gtUtils.getGeetest(activity, captchaUrl, authCodeUrl, null, new GT3GeetestBindListener() {

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                super.gt3FirstResult(jsonObject);
            }

            /**
             * 自定义api1
             */
            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }

            @Override
            public void gt3GetDialogResult(boolean status, String result) {
                Logger.info("testGT3", "gt3GetDialogResult==" + result);
                // A false status ends here without submitting. getString throws JSONException when
                // any of the three geetest_ fields is missing, and that exception is only printed,
                // so nothing is submitted.
                if (status) {
                    try {
                        JSONObject res_json = new JSONObject(result);
                        String challenge = res_json.getString("geetest_challenge");
                        String validate = res_json.getString("geetest_validate");
                        String seccode = res_json.getString("geetest_seccode");
                        submitValidation(cookie, challenge, validate, seccode, username, scene);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void gt3DialogOnError(String error) {
                super.gt3DialogOnError(error);
            }

        });
    }

    private void submitValidation(String cookie, String challenge, String validate, String seccode, String username, String scene) {
        Map<String, String> header = new HashMap<>();
        // The cookie from the captcha response is sent back. Null or "" becomes an empty Cookie
        // header.
        header.put("Cookie", TextUtils.isEmpty(cookie) ? "" : cookie);
        AccountManager.getInstance().submitAuthRequest(header, challenge, validate, seccode, username, scene, new ResponseCallback<Void>(verifyListener) {
            @Override
            public void onPreDeliver(BaseResponse<Void> response) {
            }

            // Closes the SDK dialog: gt3TestFinish on a successful response, gt3Dismiss on an
            // unsuccessful one.
            @Override
            public void onPostDeliver(BaseResponse<Void> response) {
                // Returns early once release has cleared gtUtils, so a late response touches no
                // dialog.
                if (gtUtils == null) {
                    return;
                }
                if (response.isSuccess()) {
                    gtUtils.gt3TestFinish();
                } else {
                    gtUtils.gt3Dismiss();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A network failure also dismisses the dialog, unless release already cleared the
                // helper.
                if (gtUtils != null) {
                    gtUtils.gt3Dismiss();
                }
            }
        });
    }

    /**
     * Safe to call repeatedly. After release, pending callbacks check gtUtils for null and
     * skip their work.
     */
    public void release() {
        if (gtUtils != null) {
            gtUtils.cancelUtils();
            gtUtils.cancelAllTask();
            gtUtils = null;
        }
    }
}
