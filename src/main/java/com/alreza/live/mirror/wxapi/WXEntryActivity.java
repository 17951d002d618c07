/*
 * Receives WeChat SDK callbacks for login and share and shows a toast for the outcome. Login
 * results are also posted on the EventBus as a TextFlagState. A successful login posts a true
 * state that carries the auth code, a denied or failed login posts a false state, and a cancelled
 * login posts nothing. Every request and response is then passed on to the Umeng
 * WXCallbackActivity superclass.
 */
package com.alreza.live.mirror.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.event.TextFlagState;
import com.alreza.live.mirror.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Compared with BaseResp.getType to tell login responses apart from share responses.
     */
    private static final int TYPE_LOGIN = 1;
    private static final int TYPE_SHARE = 2;

    /**
     * 获取微信AccessToken请求地址
     */

    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    /**
     * 获取用户个人信息的URL地址
     */
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?";

    @Override
    protected void onCreate(Bundle bundle) {
        Logger.i("onCreate");
        super.onCreate(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i("onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.i("wechat login/share finish: errorCode=" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only types 1 and 2 get a toast; a response of any other type goes straight to
                // the superclass.
                if (resp.getType() == TYPE_SHARE) {
                    ToastUtils.show(this, R.string.toast_share_success);
                } else if (resp.getType() == TYPE_LOGIN) {
                    // 微信登录成功
                    ToastUtils.show(this, R.string.toast_login_wechat_success);

                    // The cast to SendAuth.Resp happens only in the login branch, where the
                    // response answers a SendAuth request.
                    String code = ((SendAuth.Resp) resp).code;
                    // 不在日志中输出授权code
                    Logger.i("微信code: " + (code != null ? "received" : "null"));

                    // true marks a successful login, and the state's text carries the auth code.
                    TextFlagState state = new TextFlagState(true);
                    state.setText(code);
                    EventBus.getDefault().post(state);
                }
                break;
            // Cancel shows a toast for both types but posts no event, so nothing on the EventBus
            // reports a cancelled login.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == TYPE_SHARE) {
                    ToastUtils.show(this, R.string.toast_share_cancel);
                } else if (resp.getType() == TYPE_LOGIN) {
                    // 用户取消授权
                    ToastUtils.show(getBaseContext(), R.string.toast_login_wechat_auth_cancel);
                }
                break;
            // Denied and send-failed share one branch; for login they post a false state that has
            // no text.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                if (resp.getType() == TYPE_SHARE) {
                    ToastUtils.show(this, R.string.toast_share_fail);
                } else if (resp.getType() == TYPE_LOGIN) {
                    // 用户拒绝授权
                    ToastUtils.show(getBaseContext(), R.string.toast_login_wechat_auth_denied);
                    EventBus.getDefault().post(new TextFlagState(false));
                }

                break;
            default:
                break;
        }
        // Runs after every response, including unmatched error codes, so the superclass sees each
        // one.
        super.onResp(resp);
    }

}
