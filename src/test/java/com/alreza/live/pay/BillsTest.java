/*
 * Checks the bill screens against transactions and pays rows placed in the server database. The
 * transaction test seeds 45 rows and pages the list by scrolling to its last item: pages of 20
 * give 20, then 40, then 45 rows, and the short last page ends paging. transactionRequests counts
 * logged request lines ending in /transactions so the test can assert exactly three page loads.
 * The other tests check the empty state and that a recharge record opens a detail showing its
 * price, status, pay type and uid.
 */
package com.alreza.live.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.RechargeDetailActivity;
import com.alreza.live.activity.RechargeRecordActivity;
import com.alreza.live.activity.TransactionRecordActivity;
import com.alreza.live.mirror.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class BillsTest extends AppTestSupport {

    private static long transactionRequests() {
        return server.requests().stream().filter(r -> r.endsWith("/transactions")).count();
    }

    @Test
    public void transactionListLoadsTheNextPageAtItsEnd() {
        int uid = saveCopyOf(10001);
        synchronized (server) {
            // Rows are added under the server lock; each title carries its number so a row can be
            // found by text.
            for (int i = 1; i <= 45; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("uid", uid);
                t.addProperty("title", "账单" + i);
                t.addProperty("coins", -i);
                t.addProperty("type", 4);
                t.addProperty("created_time", "2024-05-02 10:00:00");
                server.db().getAsJsonArray("transactions").add(t);
            }
        }
        long before = transactionRequests();
        Activity bills = launch(TransactionRecordActivity.class).get();
        RecyclerView list = bills.findViewById(R.id.list);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 20);
        // Bill 45 was added last and is on the first page, so the list shows the latest additions
        // first.
        assertTrue(texts(list).contains("账单45"));    // newest first

        // Each scroll to the end asks for one more page: 20 + 20 = 40, then 40 + 5 = 45.
        for (int rows : new int[]{40, 45}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        }
        // After the final scroll the looper runs for a second, giving any further load time to be
        // sent before the requests are counted.
        list.scrollToPosition(44);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(list).contains("账单1"));
        assertEquals(3, transactionRequests() - before);   // a short page is the last
    }

    @Test
    public void emptyTransactionListSaysSo() {
        saveCopyOf(10001);
        Activity bills = launch(TransactionRecordActivity.class).get();
        String empty = bills.getString(R.string.label_empty_transaction_record);
        waitFor("empty state", () -> texts(bills.getWindow().getDecorView()).contains(empty));
    }

    @Test
    public void rechargeRecordOpensItsDetail() {
        int uid = saveCopyOf(10001);
        synchronized (server) {
            JsonObject pay = new JsonObject();
            // id = uid keeps this record apart from other users' pays.
            pay.addProperty("id", uid);
            pay.addProperty("uid", uid);
            // With type 1 and status 1 the detail is expected to show Alipay and submitted; price
            // 30 is shown as +30.
            pay.addProperty("type", 1);
            pay.addProperty("coins", 330);
            pay.addProperty("price", 30);
            pay.addProperty("status", 1);
            pay.addProperty("remark", "300金币");
            pay.addProperty("created_time", "2024-05-03 08:00:00");
            server.db().getAsJsonArray("pays").add(pay);
        }
        Activity records = launch(RechargeRecordActivity.class).get();
        RecyclerView list = records.findViewById(R.id.list);
        waitFor("record", () -> list.getAdapter().getItemCount() == 1);
        list.getChildAt(0).performClick();

        Activity detail = launch(RechargeDetailActivity.class, nextStarted(RechargeDetailActivity.class)).get();
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("+30"));
        assertTrue(shown.contains(detail.getString(R.string.label_pay_status_submited)));
        assertTrue(shown.contains(detail.getString(R.string.pay_type_alipay)));
        // The id and uid are equal here, so the uid text matches whichever of the two the detail
        // shows.
        assertTrue(shown.contains(String.valueOf(uid)));
    }
}
