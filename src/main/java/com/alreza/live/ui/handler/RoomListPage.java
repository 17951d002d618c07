/*
 * Backs a two-column grid of rooms for one category id, loaded in a single request rather than in
 * pages. loadData ignores the offset and size and asks ApiManager for the category's rooms, and
 * load-more is disabled to match. Tapping a room opens its live room from the RoomInfo. getRoomIds
 * reports the distinct room ids on screen, and updateRooms patches status, waiting and left from
 * pushed data and then redraws; both need the adapter from onCreateAdapter.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.activity.DollLiveRoomActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.data.bean.RoomPage;
import com.alreza.live.data.bean.websocket.message.WsUpdateRoomsMsg;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.RoomListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.RoundFrameLayout;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomListPage extends RefreshListAdapter<RoomPage>
{
    private static final int SPAN_COUNT = 2;
    private Context context;
    private RoomListAdapter adapter;
    private int categoryId;

    public RoomListPage(Context context, int categoryId)
    {
        this.context = context;
        this.categoryId = categoryId;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context)
    {
        return createAdapter(context);
    }

    @Override
    public void setupListView(RefreshListView2 listView)
    {
        RoundFrameLayout layout = listView.getListContainer();
        layout.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        layout.setRoundLayoutRadius(DensityUtils.dpToPxFloat(4));
    }

    @Override
    public boolean isLoadMoreEnabled()
    {
        // Off because loadData always fetches the whole category and ignores start and count, so
        // turning it on would request the same rooms again.
        return false;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration()
    {
        return new RoomSpacingDecoration();
    }

    public RoomListAdapter createAdapter(Context context)
    {
        adapter = new RoomListAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<RoomPage> callback)
    {
        ApiManager.getInstance().loadRoom(categoryId, callback);
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder)
    {
        if (adapter != null) {
            // The item is cast to RoomInfo with no null check before the intent is built.
            context.startActivity(DollLiveRoomActivity.newIntentByRoomInfo(context, (RoomInfo) adapter.getItem(position)));
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int isNoMore, DataPage<RoomPage> data)
    {
        if (isNoMore == 1 && data.getData().isEmpty()) {
            // The no-data state appears only when the server reports no more data and the result
            // is empty.
            listView.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA, ResourceUtils.getString(R.string.label_empty_rooms, new Object[0]), "", 0);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        return manager;
    }

    public class RoomSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Unlike the doll grid, both columns get 5dp on the outer side and 3dp on the inner
            // side, so neighbours are 6dp apart. Position 1 gives row 1 and col 0, so top 5dp,
            // left 3dp, right 5dp, bottom 15dp; position 4 gives row 0 and col 2, so top 0, left
            // 5dp, right 3dp.
            int position = parent.getChildLayoutPosition(view);
            int row = position % SPAN_COUNT;

            int col =  position / SPAN_COUNT;
            int top = col > 0 ? 0 : DensityUtils.dpToPx(5);
            int bottom = DensityUtils.dpToPx(15);
            int left = 0, right = 0;

            if (row == 0) {
                left = DensityUtils.dpToPx(5);
                right = DensityUtils.dpToPx(3);
            } else if (row == 1) {
                left = DensityUtils.dpToPx(3);
                right = DensityUtils.dpToPx(5);
            }

            view.setPadding(left, top, right, bottom);
        }
    }


    public int[] getRoomIds()
    {
        // The adapter must exist. Distinct ids are kept in first-seen order, contains makes the
        // loop quadratic in the item count, and an empty list gives a zero-length array.
        int size = adapter.getItemCount();
        List<Integer> ids = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            RoomInfo item = (RoomInfo) adapter.getItem(i);
            if (item != null && !ids.contains(item.getId())) {
                ids.add(item.getId());
            }
        }

        int[] array = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    public void updateRooms(List<WsUpdateRoomsMsg.Data> array)
    {
        // Null input returns without redrawing; an empty list still redraws everything.
        if (array == null) return;

        for (int i = 0 ; i < array.size(); i++) {
            WsUpdateRoomsMsg.Data info = array.get(i);
            int length = adapter.getItemCount();

            for (int j = 0; j < length; j++) {
                RoomInfo room = (RoomInfo) adapter.getItem(j);

                // Pushed data is matched by its room id against each item's id; every matching
                // item, duplicates included, is updated in place, and unmatched ids are dropped.
                if (room != null && info.getRoomId() == room.getId()) {
                    room.setStatus(info.getStatus());
                    room.setWaiting(info.getWaiting());
                    room.setLeft(info.getLeft());

                    // Debug log of each patched room, including its tim room id, waiting and left
                    // values.
                    Logger.debug("TestWS", "Room==" + room.getId() + " " + room.getTimRoomId() + " Waiting=" + room.getWaiting() + " Left=" + room.getLeft());
                }
            }
        }
        // A single full rebind after all patches.
        adapter.notifyDataSetChanged();
    }
}
