/*
 * Follows a coin recharge from the recharge screen through the order screen to the server's pays
 * rows, for Alipay and WeChat. orderThirtyYuanCard stores the recharge screen and the order intent
 * in fields, and returnToRecharge needs both, so it must run after that helper in the same test.
 * WeChat's reply is produced with the WeChat SDK's own message sender aimed at the app's callback
 * screen, as no WeChat app is installed. A pay stays submitted at status 1 unless the test sets
 * status 2 on the server, and only then is a reward shown and RESULT_OK given on leaving.
 */
package com.alreza.live.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.ChooseCouponActivity;
import com.alreza.live.activity.DialogActivity;
import com.alreza.live.activity.OrderActivity;
import com.alreza.live.activity.RechargeActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.mirror.wxapi.WXPayEntryActivity;
import com.alreza.live.ui.dialog.RewardDialogFragment;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RechargeTest extends AppTestSupport {

    /**
     * Set by orderThirtyYuanCard and read by returnToRecharge and the tests' final checks.
     */
    private RechargeActivity recharge;
    private Intent orderIntent;

    /** Opens the recharge screen and taps the 300-coin card (30 yuan): the order screen. */
    private OrderActivity orderThirtyYuanCard() {
        recharge = launch(RechargeActivity.class,
                RechargeActivity.createIntent(RuntimeEnvironment.getApplication(), "me_recharge", -1)).get();
        RecyclerView amounts = recharge.findViewById(R.id.amount_list);
        // Three cards are listed; index 1 is the 300-coin, 30-yuan one.
        waitFor("recharge cards", () -> amounts.getAdapter().getItemCount() == 3);
        amounts.getChildAt(1).performClick();
        orderIntent = nextStarted(OrderActivity.class);
        return launch(OrderActivity.class, orderIntent).get();
    }

    private void payOnOrderScreen(OrderActivity order, int payRow) {
        order.findViewById(payRow).performClick();
        order.findViewById(R.id.order_pay_tv).performClick();
    }

    /** The order screen's answer handed back to the recharge screen. */
    private void returnToRecharge(OrderActivity order) {
        waitFor("order screen to answer", order::isFinishing);
        // The order screen's result is handed back by hand, against the same intent that started
        // it.
        shadowOf(recharge).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
    }

    private static JsonObject onlyPay(int uid) {
        // Fails the test unless the user has exactly one pay row.
        List<JsonObject> pays = server.rows("pays", uid);
        assertEquals(1, pays.size());
        return pays.get(0);
    }

    @Test
    public void alipayOrderWithCouponReachesTheServerAndEndsUnpaid() {
        int uid = saveCopyOf(10001);
        synchronized (server) {
            JsonObject c = new JsonObject();
            // Coupon id = uid, so the pay row's coupon_id can be checked against the uid.
            c.addProperty("id", uid);
            c.addProperty("uid", uid);
            c.addProperty("name", "立减5元");
            // A discount of 5 on the 30 card leaves 25 to pay, which the order screen must show
            // below.
            c.addProperty("discount", 5);
            c.addProperty("type", 1);
            c.addProperty("status", 1);
            server.db().getAsJsonArray("coupons").add(c);
        }
        OrderActivity order = orderThirtyYuanCard();

        order.findViewById(R.id.quan_rl).performClick();
        Intent choose = nextStarted(ChooseCouponActivity.class);
        ChooseCouponActivity chooser = launch(ChooseCouponActivity.class, choose).get();
        RecyclerView coupons = chooser.findViewById(R.id.list);
        waitFor("coupons to pick", () -> coupons.getAdapter().getItemCount() > 0);
        assertEquals(1, coupons.getAdapter().getItemCount());
        coupons.getChildAt(0).performClick();
        // The chooser's result is fed back to the order screen, which then applies the coupon.
        shadowOf(order).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(texts(order.getWindow().getDecorView()).contains(order.getString(R.string.label_purchase_money, 25f)));

        payOnOrderScreen(order, R.id.ali_pay_rl);
        returnToRecharge(order);

        JsonObject pay = onlyPay(uid);
        assertEquals(1, pay.get("type").getAsInt());
        assertEquals(5, pay.get("charge_id").getAsInt());
        assertEquals(uid, pay.get("coupon_id").getAsInt());
        assertEquals(1, pay.get("status").getAsInt());     // submitted, never paid
        assertEquals(300, server.balance(uid));
        assertEquals(recharge.getString(R.string.toast_recharge_submitted), ShadowToast.getTextOfLatestToast());
        // Nothing is started after an unpaid order, so no reward appears.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** WeChat's pay answer as WeChat sends it to the app's callback screen. */
    private static void weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        // errCode 0 is success in the SDK's response codes.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response is written into a bundle in the form the SDK reads back on the receiving
        // side.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // The SDK starts the target activity, which Robolectric records for nextStarted.
        MMessageActV2.send(app, args);
        WXPayEntryActivity callback = launch(WXPayEntryActivity.class, nextStarted(WXPayEntryActivity.class)).get();
        // The callback screen must finish by itself after handling the answer.
        assertTrue(callback.isFinishing());
    }

    private OrderActivity weChatOrderSubmitted(int uid) {
        OrderActivity order = orderThirtyYuanCard();
        payOnOrderScreen(order, R.id.wechat_pay_rl);
        // Submitting the order screen creates the pay row with status 1.
        waitFor("WeChat order submitted", () -> server.rows("pays", uid).size() == 1
                && onlyPay(uid).get("status").getAsInt() == 1);
        // The order screen stays open, since only the callback's answer moves it on.
        assertFalse(order.isFinishing());   // no WeChat app here: the pay request goes nowhere
        return order;
    }

    @Test
    public void weChatSayingPaidIsCheckedWithTheServer() {
        int uid = saveCopyOf(10001);
        OrderActivity order = weChatOrderSubmitted(uid);

        weChatAnswers(0);
        returnToRecharge(order);

        // WeChat saying paid is not enough: the server still says 1, so the app reports submitted
        // and opens no reward.
        assertEquals(1, onlyPay(uid).get("status").getAsInt());
        assertEquals(recharge.getString(R.string.toast_recharge_submitted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        recharge.onBackPressed();
        // Leaving without a confirmed payment ends the recharge screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
    }

    @Test
    public void paidStatusFromTheServerShowsTheReward() {
        int uid = saveCopyOf(10001);
        OrderActivity order = weChatOrderSubmitted(uid);
        // The row is changed under the server lock, like every other change to its data in these
        // tests.
        synchronized (server) {
            onlyPay(uid).addProperty("status", 2);    // the payment service's word, given by this test
        }

        weChatAnswers(0);
        returnToRecharge(order);

        // A paid status from the server makes the app start DialogActivity holding a
        // RewardDialogFragment tagged reward.
        ActivityController<DialogActivity> shown = launch(DialogActivity.class, nextStarted(DialogActivity.class));
        FragmentActivity dialog = shown.get();
        assertNotNull(dialog.getSupportFragmentManager().findFragmentByTag("reward"));
        assertTrue(dialog.getSupportFragmentManager().findFragmentByTag("reward") instanceof RewardDialogFragment);
        // The title passed in the intent is kept to compare with what the fragment shows after
        // recreation.
        String title = dialog.getIntent().getStringExtra(DialogActivity.EXTRA_REWARD_TITLE);
        shown.recreate();    // a rotation while the reward shows
        // After recreation the reward fragment must still show the same title, read from its
        // view's title field.
        for (Fragment reward : shown.get().getSupportFragmentManager().getFragments()) {
            if (reward instanceof RewardDialogFragment) {
                assertEquals(title, ((TextView) reward.getView().findViewById(com.geetest.sdk.R.id.title)).getText().toString());
            }
        }
        recharge.onBackPressed();
        // A confirmed payment ends the recharge screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
    }
}
