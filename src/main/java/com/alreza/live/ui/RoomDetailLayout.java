/*
 * Lower part of the live room: a vertical layout holding one RecyclerView of catch records. The
 * constructor sets up the list and its CaughtRecordAdapter. setup hands the adapter the click
 * guard and asks ApiManager for the room's records, which replace the list contents on success.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.ui.adapter.CaughtRecordAdapter;

import java.util.List;

/**
 * Lower part of the live room: the room's recent catches (room/{roomId}/caught_records).
 */
public class RoomDetailLayout extends LinearLayout {

    private CaughtRecordAdapter adapter;

    public RoomDetailLayout(Context context) {
        this(context, null);
    }

    public RoomDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setNestedScrollingEnabled(false);
        adapter = new CaughtRecordAdapter(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setup(FragmentManager fragmentManager, int roomId, CaughtRecordAdapter.ClickGuard guard) {
        adapter.setGuard(guard);
        // Each call starts a new request, and nothing cancels an earlier one.
        ApiManager.getInstance().loadCaughtRecords(roomId, new DataCallback<List<CaughtRecord>>() {
            @Override
            public void onSuccess(List<CaughtRecord> records) {
                // A null result or an error leaves the rows already shown unchanged.
                if (records != null) {
                    adapter.replaceAll(records);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
