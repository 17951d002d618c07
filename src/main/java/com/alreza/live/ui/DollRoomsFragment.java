/*
 * Shows the rooms for one doll id in a pull-to-refresh list built in code. onCreateView pairs a
 * RefreshListView2 with a RoomListPage that loads and holds the rooms. The public methods forward
 * refresh, cancel, web-socket room updates and queries to those two objects. Each forwarder checks
 * for null, so a call made before the view exists does nothing or returns an empty value.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.bean.websocket.message.WsUpdateRoomsMsg;
import com.alreza.live.ui.handler.RoomListPage;
import com.alreza.live.ui.refreshlist.RefreshListView2;

import java.util.List;

public class DollRoomsFragment extends Fragment {

    private static final String ARG_DOLL_ID = "doll_id";

    private int dollId;
    private RefreshListView2 refreshList;
    private RoomListPage listHandler;

    /**
     * Use this factory: onCreate reads the id back from the arguments, so a fragment made with the
     * plain constructor has no arguments to read.
     */
    public static DollRoomsFragment newInstance(int dollId) {
        DollRoomsFragment fragment = new DollRoomsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DOLL_ID, dollId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dollId = getArguments().getInt(ARG_DOLL_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshList = new RefreshListView2(getContext());
        listHandler = new RoomListPage(getContext(), dollId);
        refreshList.setRefreshHandler(listHandler);
        return refreshList;
    }

    public void reload() {
        if (refreshList != null)
            refreshList.refresh();
    }

    public void cancelLoading() {
        if (refreshList != null)
            refreshList.cancelLoading();
    }

    /**
     * Before onCreateView there is no handler, so this returns an empty array rather than null.
     */
    public int[] getCurrentDollIds() {
        return listHandler == null ? new int[0] : listHandler.getRoomIds();
    }

    public void updateRooms(List<WsUpdateRoomsMsg.Data> data) {
        if (listHandler != null)
            listHandler.updateRooms(data);
    }

    /**
     * Returns 0 while either the list or its adapter is missing.
     */
    public int getListItemCount() {
        return refreshList == null || refreshList.getRecyclerAdapter() == null ? 0 : refreshList.getRecyclerAdapter().getItemCount();
    }
}
