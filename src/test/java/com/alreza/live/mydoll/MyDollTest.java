/*
 * Checks the doll list from two sides: the owner converting a stored doll into coins, and a
 * visitor looking at another user's dolls. The owner test seeds one stored doll through
 * DeliveryTest.newUserWithDolls, notes the server balance, converts from the detail screen, then
 * checks the balance, the possession's status and the list's label. The visitor test opens user
 * 10001's list and expects no owner buttons and no screen started by a row tap.
 */
package com.alreza.live.mydoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.activity.MyDollDetailActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MyDollTest extends AppTestSupport {

    @Test
    public void dollConvertedToCoinsRaisesTheBalanceAndIsNoLongerStored() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = DeliveryTest.newUserWithDolls(1, 1);
        // The balance is read before the conversion so the test checks the difference, not a fixed
        // amount.
        int coins = server.balance(uid);
        MyDollActivity myDolls = launch(MyDollActivity.class, MyDollActivity.newIntent(app, uid)).get();
        RecyclerView list = myDolls.findViewById(R.id.list);
        // The stored doll shows the awarded label before any action is taken.
        waitFor("the stored doll", () -> list.getChildCount() == 1
                && texts(list).contains(app.getString(R.string.label_awarded)));

        list.getChildAt(0).performClick();
        MyDollDetailActivity detail = launch(MyDollDetailActivity.class, nextStarted(MyDollDetailActivity.class)).get();
        // The convert button is waited for because the detail fills in after loading.
        waitFor("the convert button", () -> detail.findViewById(R.id.layout_mdds_convert_btn) != null);
        detail.findViewById(R.id.layout_mdds_convert_btn).performClick();
        // Converting asks for confirmation; the positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        waitFor("the converted panel", () -> detail.findViewById(R.id.layout_mddc_status) != null);
        // Converting this doll pays 30 coins, and the possession's status moves from 2 to 3.
        assertEquals(coins + 30, server.balance(uid));
        assertEquals(3, server.rows("possessions", uid).get(0).get("status").getAsInt());
        // The list behind the detail relabels the doll as converted without being relaunched.
        assertTrue(texts(list).contains(app.getString(R.string.label_convert)));
    }

    @Test
    public void anotherUsersDollsAreShownWithoutTheOwnersActions() {
        Application app = RuntimeEnvironment.getApplication();
        saveCopyOf(10001);
        MyDollActivity other = launch(MyDollActivity.class, MyDollActivity.newIntent(app, 10001)).get();
        RecyclerView list = other.findViewById(R.id.list);
        // The page is ready once it shows the owner's ID and at least one doll row.
        waitFor("10001's dolls", () -> texts(other.getWindow().getDecorView()).contains("ID:10001") && list.getChildCount() > 0);

        // Another user's list hides the nav button and has no doll button at all.
        assertEquals(View.GONE, other.findViewById(R.id.btn_nav_right).getVisibility());
        assertNull(other.findViewById(R.id.my_doll_btn));
        list.getChildAt(0).performClick();
        // Tapping one of that user's dolls must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
