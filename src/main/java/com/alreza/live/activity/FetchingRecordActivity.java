/*
 * Shows records in a refreshable list whose pages come from FetchingRecordListPage, which the base
 * class obtains through createRefreshHandler; loadData here only sets the screen title.
 */
package com.alreza.live.activity;

import android.widget.TextView;

import com.alreza.live.mirror.R;
import com.alreza.live.ui.handler.FetchingRecordListPage;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;

public class FetchingRecordActivity extends RefreshListActivity {

    private FetchingRecordListPage listAdapter;

    @Override
    protected void loadData() {
        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.fetching_title);
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        listAdapter = new FetchingRecordListPage(this);
        return listAdapter;
    }
}
