/*
 * Exchanges an item from the credit shop end to end: credits seeded on the server, the item chosen
 * by category and name, confirmed, then checked on the result screen, in the server balance, on
 * the detail button and in the credit records.
 */
package com.alreza.live.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.goods.CreditRecordActivity;
import com.alreza.live.activity.goods.ExchangeResultActivity;
import com.alreza.live.activity.goods.GoodsDetailActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreditShopTest extends AppTestSupport {

    @Test
    public void exchangeLowersCredits() {
        int uid = saveCopyOf(10001);
        synchronized (server) {
            // 600 credits are set under the server lock before saveUser, enough for one exchange.
            server.user(uid).addProperty("credit", 600);
        }
        saveUser(uid);
        MainActivity main = openHome(MainActivity.TAB_SHOP).get();
        View root = main.getWindow().getDecorView();
        waitFor("the category tabs", () -> find(root, "虚拟卡") != null);
        ((View) find(root, "虚拟卡").getParent()).performClick();
        waitFor("the goods list", () -> find(root, "10元话费") != null);
        row(root, "10元话费").performClick();
        GoodsDetailActivity detail = launch(GoodsDetailActivity.class, nextStarted(GoodsDetailActivity.class)).get();
        TextView go = detail.findViewById(R.id.exchange_go);
        go.performClick();
        // btn_positive of the newest dialog confirms the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        ExchangeResultActivity result = launch(ExchangeResultActivity.class,
                nextStarted(ExchangeResultActivity.class)).get();
        assertTrue(texts(result.getWindow().getDecorView()).toString().contains("10元话费"));
        synchronized (server) {
            // 600 minus the 500 price leaves 100.
            assertEquals(100, server.user(uid).get("credit").getAsInt());
        }
        // 100 credits left against a price of 500: the code's own check refuses another exchange
        assertFalse(go.isEnabled());
        assertEquals(detail.getString(R.string.exchange_go_invalid), go.getText().toString());

        // middle_txt on the home screen opens the credit records, which must list the exchange.
        root.findViewById(R.id.middle_txt).performClick();
        CreditRecordActivity records = launch(CreditRecordActivity.class,
                nextStarted(CreditRecordActivity.class)).get();
        waitFor("the exchange in the credit records", () -> find(records.getWindow().getDecorView(), "兑换10元话费") != null);
    }
}
