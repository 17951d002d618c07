/*
 * Backs a pageable list of hongbao entries filtered by the category's status. Tapping an entry
 * whose status is 2 opens a HongBaoOpenDialog for its id. Once the dialog reports back, the page
 * forwards this to an optional OnHongBaoOpenListener registered by the host. The list adds no item
 * spacing.
 */
package com.alreza.live.ui.handler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.HongBao;
import com.alreza.live.data.bean.HongBaoCategory;
import com.alreza.live.data.bean.HongBaoPage;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.HongBaoAdapter;
import com.alreza.live.ui.dialog.HongBaoOpenDialog;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class HongBaoListPage extends RefreshListAdapter<HongBaoPage> {

    private Context context;
    private HongBaoAdapter adapter;
    private HongBaoCategory category;
    /**
     * Optional, and it may be set or replaced at any time, because it is read when the dialog
     * calls back, not when the dialog is built.
     */
    private OnHongBaoOpenListener listener;

    public void setOnOpenListener(OnHongBaoOpenListener listener) {
        this.listener = listener;
    }

    public HongBaoListPage(Context context, HongBaoCategory category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public BaseRecyclerAdapter onCreateAdapter(Context context) {
        adapter = new HongBaoAdapter(context);
        return adapter;
    }

    @Override
    public void onItemClick(View item, int position, RecyclerView.ViewHolder holder)
    {
        // Clicks before onCreateAdapter are ignored.
        if (adapter == null) return;

        HongBao bean = (HongBao) adapter.getItem(position);

        // Only entries with status 2 react to taps; null items and any other status do nothing.
        if (bean != null && bean.getStatus() == 2) {
            HongBaoOpenDialog openDialog = new HongBaoOpenDialog(context);
            openDialog.setHongbaoId(bean.getId());
            openDialog.showOpenAnimation();
            // The lambda reads the listener field when it runs, so a listener set after the tap is
            // still notified and a null one is skipped.
            openDialog.setListener(() -> {
                if (listener != null) {
                    listener.onOpened();
                }
            });
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Returns a decoration that sets no offsets, so items sit flush against each other.
        return new HongBaoNoOpDecoration();
    }

    @Override
    public void loadData(int start, int count, RefreshListView2.RefreshCallback<HongBaoPage> callback) {
        int status = category.getStatus();
        ApiManager.getInstance().loadHongBaos(status, start, count, callback);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void setupListView(RefreshListView2 listView)
    {
        listView.getListContainer().setBackgroundColor(ResourceUtils.getColor(R.color.white));
        listView.getListView().setHasFixedSize(false);
        listView.getListView().setNestedScrollingEnabled(true);
    }

    /**
     * Callback for the host when a hongbao has been opened through the dialog.
     */
    public interface OnHongBaoOpenListener {

        void onOpened();
    }

    public class HongBaoNoOpDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
        }
    }
}
