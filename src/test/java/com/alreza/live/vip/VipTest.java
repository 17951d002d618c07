package com.alreza.live.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.DialogActivity;
import com.alreza.live.activity.DollLiveRoomActivity;
import com.alreza.live.activity.VipActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VipTest extends AppTestSupport {

    @Test
    public void vipRightClaimsItsAwardAndDollCardOpensItsRoom() {
        int uid = saveCopyOf(10002);
        synchronized (server) {
            server.user(uid).remove("claimed");
        }
        VipActivity vip = launch(VipActivity.class, VipActivity.newIntent(RuntimeEnvironment.getApplication())).get();
        TextView name = (TextView) vip.findViewById(R.id.room_vip).findViewById(R.id.name);
        // The page counts as loaded once the card's name is filled and the container is visible.
        waitFor("the VIP page", () -> name.getText().length() > 0
                && vip.findViewById(R.id.container).getVisibility() == View.VISIBLE);

        vip.findViewById(R.id.vip_right_0).performClick();
        nextStarted(DialogActivity.class);
        synchronized (server) {
            assertTrue(server.user(uid).get("claimed").toString().contains("vip/award#2"));
        }

        vip.findViewById(R.id.room_vip).performClick();
        Intent room = nextStarted(DollLiveRoomActivity.class);
        assertEquals(5, room.getIntExtra("room_id", 0));   // the VIP doll's only room
    }
}
