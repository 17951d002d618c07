/*
 * Receives the pay result that WeChat hands back. onCreate and onNewIntent both pass the incoming
 * Intent to the WeChat API, which calls back onResp. Only pay responses are posted on the default
 * EventBus, and the activity finishes after any response.
 */
package com.alreza.live.mirror.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alreza.live.event.Codes;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay callback: WeChat opens it with the pay response, whose errCode (0 paid, -1 failed,
 * -2 cancelled) goes to OrderActivity as a Codes event; OrderActivity then asks the server.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new Codes(resp.errCode));
        }
        // Finishes for every response type, so the screen does not stay open over the app.
        finish();
    }
}
