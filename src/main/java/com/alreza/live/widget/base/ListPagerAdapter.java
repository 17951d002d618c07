/*
 * Serves a list of fragment pages to a ViewPager, replacing the whole list on each setItems call.
 */
package com.alreza.live.widget.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> items = new ArrayList<>();

    public ListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<T> tabs) {
        // A null list is ignored, leaving the current pages unchanged.
        if (tabs != null) {
            this.items.clear();
            this.items.addAll(tabs);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-request every page after notifyDataSetChanged,
        // so pages from a replaced list are shown.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter keys each page by this id, so different fragment instances at one
        // position count as different pages.
        return items.get(position).hashCode();
    }
}
