/*
 * Shows one HongBao category as a pull-to-refresh list in a lazy-loading fragment. The category
 * goes into the argument bundle in newInstance and is read back in onCreate. createContentView
 * builds the list and sets its background colour, and loadData attaches a HongBaoListPage built on
 * the activity as the refresh handler. When that handler reports that a HongBao was opened, the
 * fragment stops the list's refresh.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.bean.HongBaoCategory;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.handler.HongBaoListPage;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.base.LazyFragment;

public class HongBaoCategoryFragment extends LazyFragment {
    private static final String CATEGORY_KEY = "hongbao_category";
    private RefreshListView2 refreshList;

    private HongBaoCategory category;
    private HongBaoListPage dollHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (HongBaoCategory) getArguments().getSerializable(CATEGORY_KEY);
    }

    public static HongBaoCategoryFragment newInstance(HongBaoCategory category) {
        HongBaoCategoryFragment fragment = new HongBaoCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshList = new RefreshListView2(getContext());
        refreshList.getListView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));

        return refreshList;
    }

    @Override
    protected void loadData() {
        // The handler gets the activity as its context; its open listener is set after it is
        // installed and calls stopRefresh, which checks refreshList for null.
        dollHandler = new HongBaoListPage(getActivity(), category);
        refreshList.setRefreshHandler(dollHandler);
        dollHandler.setOnOpenListener(new HongBaoListPage.OnHongBaoOpenListener() {
            @Override
            public void onOpened() {
                stopRefresh();
            }
        });
    }

    public void startRefresh() {
        if (refreshList != null) {
            refreshList.startRefresh();
        }
    }

    /**
     * Also the target of the open listener, so a refresh in progress ends once a HongBao is
     * opened.
     */
    public void stopRefresh() {
        if (refreshList != null) {
            refreshList.stopRefresh();
        }
    }
}
