/*
 * Base for list screens built on a plain RefreshListView with the activity_list layout: onCreate
 * sets up a back button, gives the list the refresh handler from the subclass, then starts
 * loadData. Subclasses implement only createRefreshHandler and loadData.
 */
package com.alreza.live.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;

public abstract class RefreshListActivity extends BaseActivity implements View.OnClickListener {

    protected RefreshListView2 refreshListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initListView();
        // Both abstract methods are called from within super.onCreate, so a subclass's fields
        // initialised after its super.onCreate call are not yet set when they run.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    private void initNavBar() {
        TextView btnNavLeft = (TextView) findView(R.id.btn_nav_left);
        btnNavLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        btnNavLeft.setVisibility(View.VISIBLE);
        btnNavLeft.setOnClickListener(this);

        TextView btnNavRight = (TextView) findView(R.id.btn_nav_right);
        btnNavRight.setVisibility(View.GONE);
    }

    private void initListView() {
        refreshListView = (RefreshListView2) findView(R.id.refresh_list_view);
        refreshListView.setRefreshHandler(createRefreshHandler());
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled here; other views using this listener need an
        // overriding onClick.
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    protected abstract void loadData();

    protected abstract RefreshListAdapter2 createRefreshHandler();
}
