/*
 * Sends WeChat login and payment requests through a single IWXAPI. getApi builds it and registers
 * the app id on first use, and login, pay and the install check all go through it. Login results
 * come back in WXEntryActivity's callback, not here.
 */
package com.alreza.live.manager;

import com.alreza.live.DollLiveApplication;
import com.alreza.live.data.bean.WechatPayOrder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager {
    private static WechatManager instance;

    private IWXAPI api;

    private WechatManager() {

    }

    public static final WechatManager getInstance() {
        if (instance == null) {
            instance = new WechatManager();
        }
        return instance;
    }

    /**
     * 发起微信登录请求
     */
    public void sendWechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's profile information.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        getApi().sendReq(req);
    }

    public void pay(WechatPayOrder order) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        // Every field is copied from the order prepared by the server; the timestamp is sent as
        // its decimal string, so 12345 becomes "12345".
        req.partnerId = order.getPartnerid();
        req.prepayId = order.getPrepayid();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNoncestr();
        req.timeStamp = String.valueOf(order.getTimestamp());
        req.sign = order.getSign();
        getApi().sendReq(req);
    }

    /**
     * 判断微信是否已经安装
     */
    public boolean isWechatInstalled() {
        return getApi().isWXAppInstalled();
    }

    private IWXAPI getApi() {
        // Built once; registerApp runs only at creation, which registers the app id before the
        // first request is sent.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(DollLiveApplication.getInstance(), "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

        return api;
    }
}
