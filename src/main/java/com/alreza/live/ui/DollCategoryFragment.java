/*
 * Shows one doll category as a pull-to-refresh list inside a lazy-loading fragment. The category
 * goes into the argument bundle in newInstance and is read back in onCreate. createContentView
 * builds the RefreshListView2, and loadData then attaches a DollListPage for that category as its
 * refresh handler. Callers push live doll updates and countdown changes through the fragment,
 * which forwards them to the handler or its adapter and drops them while the handler or list is
 * not yet built.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.base.util.Logger;
import com.alreza.live.data.bean.DollCategory;
import com.alreza.live.data.bean.websocket.message.WsUpdateDollsMsg;
import com.alreza.live.ui.handler.DollListPage;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.base.LazyFragment;

import java.util.List;

public class DollCategoryFragment extends LazyFragment {
    private static final String CATEGORY_KEY = "doll_category";
    private RefreshListView2 refreshList;

    private DollCategory category;
    private DollListPage dollHandler;

    public static DollCategoryFragment newInstance(DollCategory dollCategory) {
        DollCategoryFragment fragment = new DollCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATEGORY_KEY, dollCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been made by newInstance, the only code shown that sets
        // these arguments.
        category = (DollCategory) getArguments().getSerializable(CATEGORY_KEY);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshList = new RefreshListView2(getContext());
        return refreshList;
    }

    @Override
    protected void loadData() {
        // Needs createContentView to have run already, since refreshList is set only there.
        dollHandler = new DollListPage(getContext(), category);
        refreshList.setRefreshHandler(dollHandler);
    }

    public void startRefresh() {
        if (refreshList != null) {
            refreshList.startRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshList != null) {
            refreshList.stopRefresh();
        }
    }

    public int[] getDollIds() {
        // Before loadData has built the handler, callers get an empty array rather than null.
        return dollHandler == null ? new int[0] : dollHandler.getDollIds();
    }

    public void updateDolls(List<WsUpdateDollsMsg.Data> messages) {
        if (dollHandler != null) {
            dollHandler.updateDolls(messages);
        }
    }

    public void updateItem(int type, int dollId, int roomId) {
        if (dollHandler != null && refreshList != null && refreshList.getListView() != null) {
            dollHandler.getAdapter().updateCountDown(type, dollId, roomId, refreshList.getListView());
        }
    }
}
