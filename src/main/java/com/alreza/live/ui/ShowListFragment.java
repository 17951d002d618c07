/*
 * Hosts a ShowListLayout as the whole view, creating a new one with each view. When the view is
 * destroyed it is released, which releases the list helper behind it.
 */
package com.alreza.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ShowListFragment extends Fragment {
    private ShowListLayout showListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showListView = new ShowListLayout(getContext());
        return showListView;
    }

    @Override
    public void onDestroyView() {
        if (showListView != null) {
            // Released before super.onDestroyView; clearing the reference means the next
            // onCreateView builds a fresh layout.
            showListView.release();
            showListView = null;
        }

        super.onDestroyView();
    }
}
