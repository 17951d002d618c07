/*
 * Coupon picker for a purchase. RefreshListActivity drives CouponListAdapter, which reads the
 * purchase, the current coupon and the coupon type from the launch intent on the first load. It
 * then asks ApiManager.selectCoupon for matching coupons. Tapping a coupon or the no-coupon button
 * returns it to the caller with result code 10001 and closes the screen.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.widget.LoadingPage;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.data.bean.CouponPage;
import com.alreza.live.data.bean.DataPage;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.CouponAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter;
import com.alreza.live.ui.refreshlist.RefreshListAdapter2;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class ChooseCouponActivity extends RefreshListActivity {
    private TextView mNoUseCouponTv;

    private Purchase purchase;
    private Coupon coupon;

    /**
     * Starts at 1 and is replaced by the "CouponType" extra, default 1, on the first load.
     */
    private int couponType = 1;

    private Intent intent;

    @Override
    protected void loadData() {
        TextView title = findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.coupon_use);

       mNoUseCouponTv = findView(R.id.no_use_coupon_tv);
        mNoUseCouponTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of -1 tells the caller that no coupon should be applied.
                Coupon coupon = new Coupon();
                coupon.setId(-1);
                returnCoupon(coupon);
            }
        });
    }
    /**
     * The caller finds the chosen coupon under the "SelectReChargeAmount" key of a result with
     * code 10001.
     */
    private void returnCoupon(Coupon coupon) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectReChargeAmount", coupon);
        intent.putExtras(bundle);
        setResult(10001, intent);
        finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activitiy_choose;
    }

    @Override
    protected RefreshListAdapter2 createRefreshHandler() {
        return new CouponListAdapter();
    }

    public class CouponItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the first included, is pushed down by main_padding3.
            outRect.top = (int) ResourceUtils.getDimension(R.dimen.main_padding3);
        }
    }

    public class CouponListAdapter extends RefreshListAdapter<CouponPage> {
        private CouponAdapter couponAdapter;

        @Override
        public BaseRecyclerAdapter onCreateAdapter(Context context) {
            couponAdapter = new CouponAdapter(context);
            return couponAdapter;
        }

        @Override
        public void loadData(int currentPage, int pageSize, RefreshListView2.RefreshCallback<CouponPage> callback) {
            // The extras are read once, and a non-null purchase marks them as loaded. currentPage
            // and pageSize are not passed on, so every page asks for the same selection.
            if (purchase != null) {
                ApiManager.getInstance().selectCoupon(coupon, purchase.getId(), couponType, callback);
            } else {
                intent = getIntent();
                purchase = (Purchase) intent.getSerializableExtra("RechargeAmount");
                coupon = (Coupon) intent.getSerializableExtra("Coupon");
                couponType = intent.getIntExtra("CouponType", 1);
                ApiManager.getInstance().selectCoupon(coupon, purchase.getId(), couponType, callback);
            }
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        @Override
        public RecyclerView.ItemDecoration createItemDecoration() {
            return new CouponItemDecoration();
        }

        @Override
        public void onDataLoaded(RefreshListView2 view, int state, DataPage<CouponPage> result) {
            // Only state 1 with an empty result shows the empty-coupon page; other states leave
            // the list view as it is.
            if (state == 1 && result.getData().isEmpty()) {
                view.getLoadingPage().showResult(LoadingPage.LoadResult.NO_DATA,
                        ResourceUtils.getString(R.string.label_empty_coupon), "", 0);
            }
        }

        @Override
        public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
            // The tapped coupon is flagged selected and the list redrawn before it is returned, so
            // the returned object has selected set.
            couponAdapter.getItem(position).setSelected(true);
            couponAdapter.notifyDataSetChanged();
            returnCoupon(couponAdapter.getItem(position));
        }
    }
}
