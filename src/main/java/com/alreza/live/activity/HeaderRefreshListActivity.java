/*
 * Base for list screens built on a HeaderRefreshListView: onCreate wires a back button, attaches
 * the refresh handler the subclass creates, then calls loadData. Subclasses provide only
 * createRefreshHandler and loadData; the layout and navigation bar are fixed here.
 */
package com.alreza.live.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.refreshlist.HeaderRefreshListView;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;

public abstract class HeaderRefreshListActivity extends BaseActivity implements View.OnClickListener {

    protected HeaderRefreshListView refreshListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavBar();
        initListView();
        // createRefreshHandler and loadData both run inside super.onCreate, before any code a
        // subclass places after its own super.onCreate call, so neither may depend on state set up
        // there.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_header;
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
        refreshListView = (HeaderRefreshListView) findView(R.id.refresh_list_view);
        refreshListView.setRefreshHandler(createRefreshHandler());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; a subclass that registers further views with this
        // listener has to override onClick to handle them.
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }

    protected abstract void loadData();

    protected abstract RefreshListAdapter2 createRefreshHandler();
}
