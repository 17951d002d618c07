/*
 * Drives the delivery screens against the test server's database: stored dolls in possessions,
 * addresses in receipts, and the orders the app creates. Helpers seed a user with dolls or an
 * address under the server lock, count region requests, and drag a region wheel with raw touch
 * events. The tests follow the app's activity-for-result chain by hand: a started intent is
 * caught, the next screen launched from it, and its result code and intent fed back with
 * receiveResult into the screen that started it. Outcomes are checked both in the views and in the
 * rows the server stored.
 */
package com.alreza.live.mydoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.DeliveryActivity;
import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.activity.OrderActivity;
import com.alreza.live.activity.RecipientsEditActivity;
import com.alreza.live.activity.RecipientsManageActivity;
import com.alreza.live.mirror.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DeliveryTest extends AppTestSupport {

    /** Saves a new user (a copy of 10001) holding the given number of stored dolls of one kind. */
    static int newUserWithDolls(int dollId, int dolls) {
        int uid = saveCopyOf(10001);
        // The possessions array is shared with the server, so rows are added only while holding
        // its lock.
        synchronized (server) {
            for (int i = 0; i < dolls; i++) {
                JsonObject po = new JsonObject();
                // Ids of uid * 10 + i keep users' dolls apart: uid 20005 with three dolls gets
                // 200050, 200051 and 200052, which cannot clash with another user while fewer than
                // ten dolls are given.
                po.addProperty("id", uid * 10L + i);
                po.addProperty("uid", uid);
                JsonObject doll = new JsonObject();
                doll.addProperty("id", dollId);
                po.add("doll", doll);
                po.addProperty("created_time", "2099-01-01 10:00:00");
                // Status 2 is the starting state here; MyDollTest expects 3 after converting and
                // aCardIsDeliveredWithoutAnAddress expects 5 after delivery.
                po.addProperty("status", 2);
                po.addProperty("is_gift", false);
                po.addProperty("source", "room 1");
                server.db().getAsJsonArray("possessions").add(po);
            }
        }
        return uid;
    }

    /** Gives the user one address (id = uid) on the server. */
    private static void addAddress(int uid) {
        // The address carries a province, city and area region list and is marked default, so the
        // delivery screen can use it without a choice being made.
        JsonObject address = JsonParser.parseString("{name:'小红',phone:'13800000002',address:'科技路1号',"
                + "full_address:'广东省深圳市南山区科技路1号',regions:[{id:44,name:'广东省'},{id:4403,name:'深圳市'},"
                + "{id:440305,name:'南山区'}],is_default:true}").getAsJsonObject();
        // Using the uid as the address id keeps each user's address apart without a counter.
        address.addProperty("id", uid);
        address.addProperty("uid", uid);
        synchronized (server) {
            server.db().getAsJsonArray("receipts").add(address);
        }
    }

    private static long regionRequests() {
        // Counts every region GET the server has logged, so a test can wait for a number of new
        // ones by subtracting a count taken earlier.
        return server.requests().stream().filter(r -> r.startsWith("GET /api/v1/regions")).count();
    }

    /** Drags the wheel up by one item, as a finger would. */
    private static void dragOneItemUp(View wheel) {
        long t = SystemClock.uptimeMillis();
        // The finger moves up a third of the wheel's height: for a 300 px tall wheel it goes from
        // y 150 to y 50, 20 px per move.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -wheel.getHeight() / 3f;
        // Every event shares down time t, as the events of one gesture must.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 100 ms apart, then the lift at 1000 ms, long after the last move at 500
            // ms.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void addressAddedInTheEditorIsListedAndChosenForADelivery() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = newUserWithDolls(1, 3);
        ActivityController<DeliveryActivity> delivery =
                launch(DeliveryActivity.class, DeliveryActivity.createIntent(app, null));

        delivery.get().findViewById(R.id.modify_address_item).performClick();
        Intent chooseIntent = nextStarted(RecipientsManageActivity.class);
        RecipientsManageActivity manage = launch(RecipientsManageActivity.class, chooseIntent).get();
        manage.findViewById(R.id.btn_new_address).performClick();
        Intent newIntent = nextStarted(RecipientsEditActivity.class);
        RecipientsEditActivity edit = launch(RecipientsEditActivity.class, newIntent).get();
        ((EditText) edit.findViewById(R.id.name)).setText("张三丰");
        ((EditText) edit.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) edit.findViewById(R.id.address_detail)).setText("科技路九号院");

        // the region wheels: the first province, its city and area load at once; drag to the second
        long before = regionRequests();
        // Opening the chooser loads the first province together with its cities and areas, which
        // is three region requests.
        edit.findViewById(R.id.regions).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The wait is on request counts, since the wheels only fill after the answers come back.
        waitFor("province, city and area", () -> regionRequests() == before + 3);
        dragOneItemUp(chooser.findViewById(R.id.province));
        // Changing the province costs two more requests, its cities and the first city's areas,
        // giving before + 5.
        waitFor("cities and areas of the second province", () -> regionRequests() == before + 5);
        // The count only shows that the requests were made; half a second more gives the answers
        // time to reach the wheels before the choice is confirmed.
        long answered = System.currentTimeMillis() + 500;
        waitFor("the answers on the wheels", () -> System.currentTimeMillis() > answered);
        chooser.findViewById(R.id.btn_confirm).performClick();
        // The confirmed text joins the province, city and area now on the wheels.
        assertEquals("广东省广州市荔湾区", ((TextView) edit.findViewById(R.id.regions)).getText().toString());

        // btn_nav_right saves the address; the editor finishes only after the save, which the next
        // wait relies on.
        edit.findViewById(R.id.btn_nav_right).performClick();
        waitFor("the address saved", edit::isFinishing);
        // Exactly one receipt must exist for this user, holding the name typed above.
        List<JsonObject> receipts = server.rows("receipts", uid);
        assertEquals(1, receipts.size());
        assertEquals("张三丰", receipts.get(0).get("name").getAsString());

        // The editor's result is handed back to the manage screen by hand so it reloads its list.
        shadowOf(manage).receiveResult(newIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        RecyclerView list = manage.findViewById(R.id.recipients_list);
        waitFor("the address in the list", () -> list.getChildCount() == 1 && texts(list).contains("张三丰"));
        // Tapping a row while choosing finishes the manage screen with that address as its result.
        list.getChildAt(0).performClick();
        assertTrue(manage.isFinishing());
        // That result goes to the delivery screen, and the pause and resume lets it show the
        // chosen address.
        shadowOf(delivery.get()).receiveResult(chooseIntent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        delivery.pause().resume();

        View page = delivery.get().findViewById(R.id.physical_page);
        waitFor("the chosen address and three dolls",
                () -> texts(page).contains("张三丰") && ((RecyclerView) page.findViewById(R.id.list)).getAdapter().getItemCount() == 3);
        // All three dolls are selected and confirmed; the confirm dialog's positive button sends
        // the order.
        page.findViewById(R.id.select_all).performClick();
        page.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        waitFor("the order", () -> server.rows("orders", uid).size() == 1);
        JsonObject order = server.rows("orders", uid).get(0);
        // The order must carry the address just created and all three dolls as records.
        assertEquals(receipts.get(0).get("id"), order.getAsJsonObject("recipients").get("id"));
        assertEquals(3, order.getAsJsonArray("records").size());
        // After ordering, the express list must be the next screen started.
        nextStarted(MyExpressActivity.class);
    }

    @Test
    public void fewerDollsThanTheFreeCountAskForThePostageInTheOrderScreen() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = newUserWithDolls(1, 1);
        addAddress(uid);
        ActivityController<DeliveryActivity> delivery =
                launch(DeliveryActivity.class, DeliveryActivity.createIntent(app, null));
        View page = delivery.get().findViewById(R.id.physical_page);
        // With one doll the page shows the minimum-doll label for 1 once the default address and
        // its express fee have loaded.
        waitFor("the default address's express fee and the doll", () -> texts(page).contains(app.getString(R.string.label_delivery_dools_min, 1))
                && ((RecyclerView) page.findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        page.findViewById(R.id.select_all).performClick();
        // Selecting the single doll shows a postage of 10.0 formatted by postage_fee_format.
        assertTrue(texts(page).contains(app.getString(R.string.postage_fee_format, "10.0")));
        page.findViewById(R.id.btn_confirm).performClick();

        // Below the free count, confirming starts the order screen for result instead of finishing
        // the delivery, so the test waits for that started intent.
        waitFor("the order screen", () -> shadowOf(delivery.get()).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(delivery.get()).getNextStartedActivityForResult().intent;
        // The order row already exists when the order screen opens.
        JsonObject order = server.rows("orders", uid).get(0);
        assertEquals(0, order.get("status").getAsInt());   // waits for the postage
        // The order screen learns which shipping order to charge from ship_order_id; the default 0
        // would fail this match if the extra were missing.
        assertEquals(order.get("id").getAsLong(), pay.getLongExtra("ship_order_id", 0));
        OrderActivity orderScreen = launch(OrderActivity.class, pay).get();
        // The order screen must ask for the same 10 as the postage.
        assertTrue(texts(orderScreen.getWindow().getDecorView()).contains(app.getString(R.string.label_purchase_money, 10f)));
    }

    @Test
    public void aCardIsDeliveredWithoutAnAddress() {
        int uid = newUserWithDolls(5, 1);   // doll 5: a phone card (d_type 2)
        ActivityController<DeliveryActivity> delivery = launch(DeliveryActivity.class,
                DeliveryActivity.createIntent(RuntimeEnvironment.getApplication(), null));
        // Cards live on the virtual tab, which needs no address, so this user is given none.
        delivery.get().findViewById(R.id.tab_virtual).performClick();
        ViewGroup page = delivery.get().findViewById(R.id.virtual_page);
        RecyclerView cards = page.findViewById(R.id.list);
        waitFor("the card", () -> cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        // The page's last child is the delivery button and is reached by position, not by id.
        page.getChildAt(page.getChildCount() - 1).performClick();

        nextStarted(MyExpressActivity.class);
        JsonObject order = server.rows("orders", uid).get(0);
        // A card order gets a non-empty card number, and the doll's status becomes 5.
        assertTrue(order.get("card_number").getAsString().length() > 0);
        assertEquals(5, server.rows("possessions", uid).get(0).get("status").getAsInt());
    }

    @Test
    public void addressIsEditedAndDeletedFromTheManageList() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = saveCopyOf(10001);
        addAddress(uid);
        RecipientsManageActivity manage = launch(RecipientsManageActivity.class,
                RecipientsManageActivity.newIntent(app, RecipientsManageActivity.ACTION_MANAGE)).get();
        RecyclerView list = manage.findViewById(R.id.recipients_list);
        waitFor("the address", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.btn_modify).performClick();
        // The editor is started for result from the manage screen, so its intent is taken from
        // there and its result goes back there.
        Intent editIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        RecipientsEditActivity edit = launch(RecipientsEditActivity.class, editIntent).get();
        ((EditText) edit.findViewById(R.id.name)).setText("小红红");
        edit.findViewById(R.id.btn_nav_right).performClick();
        waitFor("the address saved", edit::isFinishing);
        shadowOf(manage).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The list must show the new name, and the server's row must hold it too.
        waitFor("the new name in the list", () -> texts(list).contains("小红红"));
        assertEquals("小红红", server.rows("receipts", uid).get(0).get("name").getAsString());

        // In manage mode a tap on the row also opens the editor, used here to delete.
        list.getChildAt(0).performClick();
        Intent deleteIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        RecipientsEditActivity delete = launch(RecipientsEditActivity.class, deleteIntent).get();
        delete.findViewById(R.id.btn_delete).performClick();
        // Delete asks first; the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor("the address deleted", delete::isFinishing);
        shadowOf(manage).receiveResult(deleteIntent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        // With the only address gone the screen shows the empty-address label, and the server has
        // no rows left for the user.
        waitFor("the empty list", () -> texts(manage.getWindow().getDecorView()).contains(app.getString(R.string.label_address_empty)));
        assertTrue(server.rows("receipts", uid).isEmpty());
    }

    @Test
    public void addressWithAnEmptyNameIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = saveCopyOf(10001);
        RecipientsEditActivity edit = launch(RecipientsEditActivity.class,
                RecipientsEditActivity.newIntent(app, RecipientsEditActivity.ACTION_NEW_RECIPIENTS, null)).get();
        ((EditText) edit.findViewById(R.id.name)).setText("  ");
        ((EditText) edit.findViewById(R.id.phone)).setText("13912345678");
        ((EditText) edit.findViewById(R.id.address_detail)).setText("科技路九号院");

        // A name of only spaces counts as empty: the save is refused with a toast, the editor
        // stays open and nothing reaches the server.
        edit.findViewById(R.id.btn_nav_right).performClick();

        assertEquals(app.getString(R.string.toast_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        assertTrue(server.rows("receipts", uid).isEmpty());
    }
}
