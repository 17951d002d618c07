/*
 * Hosts a CreditGoodsLayout as its whole view, hands it the child fragment manager and has it load
 * once on creation. reload later refreshes only the credit, and does nothing after onDestroyView
 * has dropped the layout.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HomeFragment extends Fragment {

    private CreditGoodsLayout homeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = new CreditGoodsLayout(getContext());
        homeView.setSupportFragmentManager(getChildFragmentManager());
        homeView.refresh();
        return homeView;
    }

    @Override
    public void onDestroyView() {
        homeView = null;
        super.onDestroyView();
    }

    public void reload() {
        if (homeView != null)
            homeView.refreshCredit();
    }
}
