/*
 * Shows the images of the doll in one room as a vertical list with a loading page over it.
 * loadDolls remembers the room id, shows the loading state and asks ApiManager for the room info.
 * On success the doll's images go into the adapter and the list is shown; on failure the loading
 * page shows a network or request error and the list is hidden. When the loading page reports a
 * result through its callback, loadDolls runs again for the remembered room, except for NO_DATA.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.ImageAdapter;

import java.util.Arrays;

public class DollListView extends LinearLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingPage loadingPage;

    private ImageAdapter adapter;

    private int roomId;

    public DollListView(Context context) {
        this(context, null);
    }

    public DollListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DollListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.base_list_view, this);
        recyclerView = findViewById(R.id.list);
        loadingPage = findViewById(R.id.loading_page);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adapter changes do not resize the list itself, and with nested scrolling off it does not
        // hand scrolls to a scrolling parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
        adapter = new ImageAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(adapter);

        loadingPage.setCallback(new LoadingPage.ResultCallback() {
            @Override
            public void onResult(LoadingPage.LoadResult result) {
                // NO_DATA is the state shown for a doll with no images, so it does not start
                // another request; any other result retries with the stored roomId, which is 0
                // until loadDolls has been called.
                if (result == LoadingPage.LoadResult.NO_DATA) {
                    return;
                }
                loadDolls(roomId);
            }
        });
    }

    public void loadDolls(int roomId) {
        this.roomId = roomId;

        loadingPage.showLoading();

        ApiManager.getInstance().loadRoomInfo(roomId, new DataCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo roomInfo) {
                loadingPage.hideLoading();

                Doll doll = roomInfo.getDoll();
                // A missing doll, a null image array and an empty one are all treated as no data.
                if (doll == null || doll.getImages() == null || doll.getImages().length <= 0) {

                    recyclerView.setVisibility(View.GONE);
                    loadingPage.showResult(LoadingPage.LoadResult.NO_DATA,
                            ResourceUtils.getString(R.string.label_doll_image_empty), "", 0);
                    return;
                }

                adapter.replaceAll(Arrays.asList(doll.getImages()));
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Connectivity is checked only after the request fails, to choose between the
                // network-error and request-failed states; either way the list is hidden.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    loadingPage.showResultFor(LoadingPage.LoadResult.NETWORK_ERROR);
                } else {
                    loadingPage.showResultFor(LoadingPage.LoadResult.REQUEST_FAIL);
                }
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
