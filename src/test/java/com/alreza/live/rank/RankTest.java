/*
 * Checks the ranking screen against the in-process server: the doll tab's top entry opens that
 * user's dolls, and a failed charge ranking shows the failure page and loads on retry. Fragments
 * are taken by index, the charge ranking at 0 and the doll ranking at 1.
 */
package com.alreza.live.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.AppTestSupport;
import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.activity.RankActivity;
import com.alreza.live.mirror.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RankTest extends AppTestSupport {

    @Test
    public void rankingsOpenAUsersDolls() {
        saveUser(10001);
        RankActivity rank = launch(RankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).get();
        View root = rank.getWindow().getDecorView();
        waitFor("the charge ranking", () -> texts(root).contains(rank.getString(R.string.rank_label_recharge)));
        ((View) find(root, "娃娃排行").getParent()).performClick();
        View dolls = rank.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor("the doll ranking", () -> texts(dolls).contains(rank.getString(R.string.rank_label_doll)));
        String top = ((TextView) dolls.findViewById(R.id.top1_nick)).getText().toString();
        dolls.findViewById(R.id.top1_avatar).performClick();
        // The uid extra of the started doll screen, -1 when absent, must belong to the user whose
        // nickname tops the ranking.
        int uid = nextStarted(MyDollActivity.class).getIntExtra("EXTRA_UID", -1);
        assertEquals(top, server.user(uid).get("nickname").getAsString());
    }

    @Test
    public void aFailedRankingShowsTheFailureAndRetries() {
        saveUser(10001);
        // Requests to this path fail while it is set; it is cleared in finally so a failed wait
        // cannot leave later tests failing too.
        server.failingPath = "top_rank/charge";
        RankActivity rank;
        try {
            rank = launch(RankActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RankActivity.class)).get();
            waitFor("the failure", () -> texts(rank.getWindow().getDecorView()).contains(rank.getString(R.string.ba_loading_fail)));
        } finally {
            server.failingPath = null;
        }
        View charge = rank.getSupportFragmentManager().getFragments().get(0).getView();
        // result_btn on the failure page retries; with the path cleared, the charge ranking must
        // load and the loading page be hidden.
        charge.findViewById(R.id.result_btn).performClick();
        waitFor("the charge ranking", () -> texts(charge).contains(rank.getString(R.string.rank_label_recharge)));
        assertFalse(charge.findViewById(R.id.loading_page).isShown());
    }
}
