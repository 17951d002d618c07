/*
 * Follows a post about a received doll from the user's delivered order to the wall: two photos
 * picked, text written, submitted, rewritten while waiting for review, passed by setting the
 * server row's status, then shown and opened from the wall. Orders are made by copying order 601
 * into a new row, and each photo is a red 64 by 64 PNG fed back through a simulated gallery
 * result. The server's shows rows are held by reference, so edits made through the app can be read
 * from the same list.
 */
package com.alreza.live.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MainActivity;
import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.activity.show.MyShowListActivity;
import com.alreza.live.activity.show.ShowDetailActivity;
import com.alreza.live.activity.show.ShowEditActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShowPostTest extends AppTestSupport {

    private static final String CONTENT = "收到了娃娃，超级可爱，开心！";
    private static final String UPDATED = "收到了娃娃，超级可爱，还送了朋友一个！";

    /** A finished order of the user's own, so a post can be written for it. */
    private static long giveOrder(int uid) {
        // Order 601 must be in the seed; its copy gets id 900000 plus the uid, the user's uid and
        // status 3, so uid 10042 gives order 910042.
        synchronized (server) {
            JsonObject order = null;
            for (JsonElement e : server.db().getAsJsonArray("orders")) {
                if (e.getAsJsonObject().get("id").getAsLong() == 601) order = e.getAsJsonObject().deepCopy();
            }
            long id = 900000 + uid;
            order.addProperty("id", id);
            order.addProperty("uid", uid);
            order.addProperty("status", 3);
            server.db().getAsJsonArray("orders").add(order);
            return id;
        }
    }

    /** The user picks a picture from the gallery, answered with an image file. */
    private static void pickPhoto(ShowEditActivity edit, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Filled red so the file decodes as a real image.
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picture count before the pick; the wait passes only once the grid has grown.
        int before = ((android.widget.GridView) edit.findViewById(R.id.pictures)).getAdapter().getCount();
        clickAdd(edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.choose).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The choose button must start an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the picture in the grid", () ->
                ((android.widget.GridView) edit.findViewById(R.id.pictures)).getAdapter().getCount() > before);
    }

    private static void clickAdd(ShowEditActivity edit) {
        android.widget.GridView grid = edit.findViewById(R.id.pictures);
        // The add cell is taken as the grid's last child.
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        cell.findViewById(com.geetest.sdk.R.id.add).performClick();
    }

    @Test
    public void postWithTwoPhotosShowsOnWall() throws Exception {
        int uid = saveCopyOf(10001);
        giveOrder(uid);
        MainActivity main = openHome(MainActivity.TAB_SHOW).get();
        View wall = main.getWindow().getDecorView();
        main.findViewById(R.id.btn_nav_right).performClick();
        MyExpressActivity express = launch(MyExpressActivity.class, nextStarted(MyExpressActivity.class)).get();
        // btn_detail being found means the order list has loaded.
        waitFor("the order", () -> express.findViewById(R.id.btn_detail) != null);
        express.findViewById(R.id.btn_detail).performClick();
        Intent editIntent = shadowOf(express).getNextStartedActivityForResult().intent;
        ShowEditActivity edit = launch(ShowEditActivity.class, editIntent).get();

        pickPhoto(edit, "a");
        pickPhoto(edit, "b");
        ((EditText) edit.findViewById(R.id.show_content)).setText(CONTENT);
        // Uploads counted before submitting; submitting must add exactly two, one per photo.
        int uploads = server.uploads().size();
        edit.findViewById(R.id.btn_nav_right).performClick();
        waitFor("the post submitted", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(uploads + 2, server.uploads().size());

        List<JsonObject> shows = server.rows("shows", uid);
        assertEquals(1, shows.size());
        assertEquals(2, shows.get(0).getAsJsonArray("images").size());
        for (JsonElement image : shows.get(0).getAsJsonArray("images")) {
            // Each image URL is the server URL, a slash, then the upload key, which must be
            // stored.
            String key = image.getAsString().substring(server.url().length() + 1);
            assertTrue(key, server.uploads().containsKey(key));
        }

        // while it waits for review, the user rewrites it from "my posts"
        MyShowListActivity mine = launch(MyShowListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShowListActivity.class)).get();
        waitFor("the post in my posts", () -> texts(mine.getWindow().getDecorView()).contains(CONTENT));
        // txt_right on my posts starts the editor for a result.
        mine.findViewById(R.id.txt_right).performClick();
        ShowEditActivity update = launch(ShowEditActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).get();
        ((EditText) update.findViewById(R.id.show_content)).setText(UPDATED);
        update.findViewById(R.id.btn_nav_right).performClick();
        waitFor("the post updated", update::isFinishing);
        // The rewritten content lands in the same show row read earlier.
        assertEquals(UPDATED, shows.get(0).get("content").getAsString());

        // the reviewer passes the post
        synchronized (server) {
            // Status 3 is set straight on the row; the wall must show the post after a refresh.
            shows.get(0).addProperty("status", 3);
        }
        // The refresh is started by hand so the wall fetches again.
        shownView(wall, RefreshListView2.class).startRefresh();
        waitFor("the post on the wall", () -> texts(wall).contains(UPDATED));
        row(wall, UPDATED).performClick();
        ShowDetailActivity detail = launch(ShowDetailActivity.class, nextStarted(ShowDetailActivity.class)).get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains(UPDATED));
    }

    /** A post with a picture but no words: the code's own content check refuses it. */
    @Test
    public void emptyPostRefused() throws Exception {
        int uid = saveCopyOf(10001);
        long orderId = giveOrder(uid);
        // The editor gets the order as a JSON extra with no records, so it opens without the order
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowEditActivity.class)
                .putExtra("express_order_detail", "{\"id\":" + orderId + ",\"records\":[]}");
        ShowEditActivity edit = launch(ShowEditActivity.class, intent).get();
        pickPhoto(edit, "c");
        edit.findViewById(R.id.btn_nav_right).performClick();
        assertEquals(edit.getString(R.string.show_prize_content_too_less), ShadowToast.getTextOfLatestToast());
        // Neither a finish nor a new show row may follow the refusal.
        assertTrue(!edit.isFinishing() && server.rows("shows", uid).isEmpty());
    }
}
