/*
 * Shows one goods category as a pull-to-refresh list in a lazy-loading fragment. newInstance
 * stores the category in the argument bundle, onCreate reads it back, createContentView builds the
 * RefreshListView2, and loadData attaches a new CreditGoodsListPage for that category as the
 * refresh handler. startRefresh and stopRefresh pass through to the list and do nothing until it
 * exists.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.bean.GoodsCategory;
import com.alreza.live.ui.handler.CreditGoodsListPage;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.base.LazyFragment;

public class GoodsCategoryFragment extends LazyFragment {
    private static final String CATEGORY_KEY = "goods_category";
    private RefreshListView2 refreshList;

    private GoodsCategory category;

    public static GoodsCategoryFragment newInstance(GoodsCategory dollCategory) {
        GoodsCategoryFragment fragment = new GoodsCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATEGORY_KEY, dollCategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (GoodsCategory) getArguments().getSerializable(CATEGORY_KEY);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshList = new RefreshListView2(getContext());
        return refreshList;
    }

    @Override
    protected void loadData() {
        // The handler is not kept in a field, so the fragment cannot reach it later; refreshList
        // must already have been set by createContentView.
        refreshList.setRefreshHandler(new CreditGoodsListPage(getContext(), category));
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
}
