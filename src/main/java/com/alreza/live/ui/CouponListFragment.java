/*
 * A lazily loaded tab that lists the coupons of one category. newInstance stores the category in
 * the arguments, and onCreate reads it back. createContentView builds an empty refresh list, and
 * loadData attaches a CouponListPage that fetches that category's pages into it.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alreza.live.data.bean.CouponCategory;
import com.alreza.live.ui.handler.CouponListPage;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.base.LazyFragment;

/**
 * One tab of coupons, for one coupon category (status).
 */
public class CouponListFragment extends LazyFragment {
    private static final String CATEGORY_KEY = "coupon_category";
    private RefreshListView2 refreshList;

    private CouponCategory category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist only when the fragment is built through newInstance.
        category = (CouponCategory) getArguments().getSerializable(CATEGORY_KEY);
    }

    public static CouponListFragment newInstance(CouponCategory category) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CATEGORY_KEY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshList = new RefreshListView2(getContext());
        return refreshList;
    }

    @Override
    protected void loadData() {
        // Needs createContentView to have run first, since refreshList is set there.
        refreshList.setRefreshHandler(new CouponListPage(getActivity(), category));
    }

    /**
     * Reloads the first page once the list exists.
     */
    public void refresh() {
        // Before the view exists, a call does nothing.
        if (refreshList != null) {
            refreshList.refresh();
        }
    }
}
