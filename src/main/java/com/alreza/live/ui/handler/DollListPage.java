/*
 * Backs a two-column, pageable grid of dolls for one doll category and keeps it in step with
 * pushed status updates. Pages come from ApiManager by category id, and a tap routes to either a
 * room list or a single live room depending on the doll's type and room ids. getDollIds collects
 * the distinct ids currently shown, and updateDolls patches matching items in place from pushed
 * data and then redraws the whole list. Both rely on the adapter built in onCreateAdapter.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.activity.DollLiveRoomActivity;
import com.alreza.live.activity.RoomListActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.DollCategory;
import com.alreza.live.data.bean.DollPage;
import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.DollAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DollListPage extends RefreshListAdapter<DollPage>
{
    private static final int SPAN_COUNT = 2;
    private Context context;
    private DollAdapter adapter;
    private DollCategory category;

    public DollListPage(Context context, DollCategory category)
    {
        this.context = context;
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context)
    {
        return createAdapter(context);
    }

    /**
     * Returns null until onCreateAdapter has run.
     */
    public DollAdapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void setupListView(RefreshListView2 listView)
    {
        listView.getListContainer().setBackgroundColor(ResourceUtils.getColor(R.color.white));
        listView.getListView().setHasFixedSize(false);
        listView.getListView().setNestedScrollingEnabled(true);
    }

    @Override
    public boolean isLoadMoreEnabled()
    {
        return true;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration()
    {
        return new DollSpacingDecoration();
    }

    public DollAdapter createAdapter(Context context)
    {
        adapter = new DollAdapter(context);
        return adapter;
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<DollPage> callback)
    {
        ApiManager.getInstance().loadDolls(category.getId(), start, count, callback);
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder)
    {
        if (adapter != null) {
            Doll doll = adapter.getDoll(position);
            // Type 1 always goes to the room list; any other type opens the live room directly
            // only when it has exactly one room id, and falls back to the room list when the ids
            // are null, empty or several.
            if (doll.getType() == 1) {
                context.startActivity(RoomListActivity.createIntent(context, doll));
            }else {
                int[] roomIds = doll.getRoomIds();

                if (roomIds != null && roomIds.length == 1) {
                    context.startActivity(DollLiveRoomActivity.newIntentByRoomId(context, roomIds[0]));
                }else {
                    context.startActivity(RoomListActivity.createIntent(context, doll));
                }
            }
        }
    }

    @Override
    public void onDataLoaded(RefreshListView2 listView, int isNoMore, DataPage<DollPage> data)
    {
        if (isNoMore == 1 && data.getData().isEmpty()) {
            // The no-data state is shown only when no further pages exist and this page is empty.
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

    public class DollSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Same padding rule as the goods grid: position 2 gives row 0 and col 1, so top 0,
            // left 0, right 5dp, bottom 15dp. A NO_POSITION value of -1 yields row -1 and col 0,
            // so only top 5dp and bottom 15dp are set.
            int position = parent.getChildLayoutPosition(view);
            int row = position % SPAN_COUNT;

            int col =  position / SPAN_COUNT;
            int top = col > 0 ? 0 : DensityUtils.dpToPx(5);
            int bottom = DensityUtils.dpToPx(15);
            int left = 0, right = 0;

            if (row == 0) {
                left = 0;
                right = DensityUtils.dpToPx(5);
            } else if (row == 1) {
                left = DensityUtils.dpToPx(5);
                right = 0;
            }

            view.setPadding(left, top, right, bottom);
        }
    }


    public int[] getDollIds()
    {
        // The adapter must already exist. Ids are kept in first-seen order without duplicates, and
        // List.contains makes each check a linear scan; an empty list returns a zero-length array.
        int size = adapter.getItemCount();
        List<Integer> ids = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Doll item = adapter.getDoll(i);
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

    public void updateDolls(List<WsUpdateDollsMsg.Data> array)
    {
        // A null update list returns without redrawing; an empty one still triggers a full redraw.
        if (array == null) return;

        for (int i = 0 ; i < array.size(); i++) {
            WsUpdateDollsMsg.Data info = array.get(i);
            int length = adapter.getItemCount();

            // Every item carrying the pushed id is patched, duplicates included; pushed ids not in
            // the list are ignored, and items are changed in place rather than replaced.
            for (int j = 0; j < length; j++) {
                Doll doll = adapter.getDoll(j);

                if (doll != null && info.getId() == doll.getId()) {
                    doll.setStatus(info.getStatus());
                    doll.setRoomIds(info.getRoomIds());
                }
            }
        }
        // One full rebind after all patches, since individual changed positions are not tracked.
        adapter.notifyDataSetChanged();
    }
}
