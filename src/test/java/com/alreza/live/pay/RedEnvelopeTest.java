/*
 * Drives the coupon screen, the red-envelope screen started from it and the opening dialog against
 * the in-process server, checking that one unopened envelope seeded for a new user ends up as a
 * coupon row on the coupon screen. The envelope object is added under the server lock and kept by
 * reference, so the status the app writes back can be read from the same object. The coupon screen
 * is paused while the envelope screen runs and resumed after that screen finishes, the path a
 * started-for-result screen takes back to its caller.
 */
package com.alreza.live.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.CouponActivity;
import com.alreza.live.activity.HongBaoActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.dialog.HongBaoOpenDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class RedEnvelopeTest extends AppTestSupport {

    /** Rows in the list of the screen's current tab. */
    private static int rowCount(Activity a) {
        // A missing list gives -1 rather than 0, so a wait on an empty list cannot pass before the
        // list exists.
        RecyclerView list = shownView(a.getWindow().getDecorView(), RecyclerView.class);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void openingARedEnvelopeAddsItsCouponToTheCouponList() {
        int uid = saveCopyOf(10001);
        JsonObject envelope = new JsonObject();
        // The seed is written while holding the server's monitor, so it cannot interleave with
        // other code that locks the server.
        synchronized (server) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("name", "红包立减4元");
            coupon.addProperty("discount", 4);
            coupon.addProperty("type", 1);
            envelope.addProperty("id", uid);
            envelope.addProperty("uid", uid);
            envelope.addProperty("source", "测试红包");
            envelope.addProperty("expire_time", "2099-12-31");
            // The envelope starts at status 2; after opening, the server copy must read 1.
            envelope.addProperty("status", 2);
            envelope.add("coupon", coupon);
            server.db().getAsJsonArray("red_envelopes").add(envelope);
        }
        ActivityController<CouponActivity> coupons = launch(CouponActivity.class);
        waitFor("empty coupon list", () -> rowCount(coupons.get()) == 0
                && texts(coupons.get().getWindow().getDecorView()).contains("可使用 0"));
        assertEquals(View.VISIBLE, coupons.get().findViewById(R.id.nav_dot).getVisibility());

        coupons.get().findViewById(R.id.btn_nav_right).performClick();
        // A request code of 0 or more shows the envelope screen was started for a result, which is
        // how its result code later reaches the coupon screen.
        assertTrue("started for a result", shadowOf(coupons.get()).getNextStartedActivityForResult().requestCode >= 0);
        coupons.pause();
        HongBaoActivity hongBao = launch(HongBaoActivity.class, nextStarted(HongBaoActivity.class)).get();
        waitFor("red envelope", () -> rowCount(hongBao) == 1);
        assertTrue(texts(hongBao.getWindow().getDecorView()).contains("待拆开 1"));
        shownView(hongBao.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();

        Dialog open = ShadowDialog.getLatestDialog();
        assertTrue(open instanceof HongBaoOpenDialog);
        // The dialog closing on its own marks the end of the opening; its views are still read
        // afterwards for the coupon name.
        waitFor("opening to end", () -> !open.isShowing());
        assertTrue(texts(open.getWindow().getDecorView()).contains("红包立减4元"));
        assertEquals(1, envelope.get("status").getAsInt());
        assertEquals(1, server.rows("coupons", uid).size());

        hongBao.finish();
        // The envelope screen finishes with result code 10000, and the resumed coupon screen must
        // then list the coupon, count it as usable and no longer show the nav dot.
        assertEquals(10000, shadowOf(hongBao).getResultCode());
        coupons.resume();
        waitFor("coupon listed", () -> rowCount(coupons.get()) == 1);
        assertTrue(texts(coupons.get().getWindow().getDecorView()).contains("红包立减4元"));
        assertTrue(texts(coupons.get().getWindow().getDecorView()).contains("可使用 1"));
        assertFalse(coupons.get().findViewById(R.id.nav_dot).isShown());
    }
}
