/*
 * Delivery page for virtual dolls: a refresh list fed by an OrderListHelper with the virtual
 * delivery type, above a confirm button. Tapping a row flips its checked flag. Confirming collects
 * the checked orders, submits one delivery request through VipLotteryApi, and on success tells the
 * DeliveryCallback to open the user's express list. The pending request is kept in
 * deliverySubscription so that release can cancel it.
 */
package com.alreza.live.ui.delivery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.api.ApiProvider;
import com.alreza.live.data.api.VipLotteryApi;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.DeliveryParams;
import com.alreza.live.data.bean.DeliveryResult;
import com.alreza.live.data.bean.DollDeliveryType;
import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.refreshlist.RefreshListView2;
import com.alreza.live.widget.list.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Virtual dolls to deliver: tap to check them, then confirm; a checked doll that asks for input
 * (a number) sends it as the remark.
 */
public class VirtualPage extends LinearLayout {

    private RefreshListView2 listView;
    private OrderListHelper orderHelper;
    private DeliveryCallback callback;
    /**
     * Set on each submit and cleared only by release.
     */
    private Subscription deliverySubscription;

    public VirtualPage(Context context) {
        this(context, null);
    }

    public VirtualPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new RefreshListView2(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView confirmButton = new TextView(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(R.string.delivery_right);
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48)));

        // The helper is built with status 2 and the virtual delivery type, and both go unchanged
        // into every page request.
        orderHelper = new OrderListHelper(2, DollDeliveryType.DELIVERY_VIRTUAL);
        orderHelper.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                MyDollOrder order = orderHelper.getAdapter().getItem(position);
                // The checked flag is kept on the order itself and read back by submitDelivery.
                // The whole list is redrawn to show the change.
                order.setChecked(!order.isChecked());
                orderHelper.getAdapter().notifyDataSetChanged();
            }
        });
        listView.setRefreshHandler(orderHelper);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDelivery();
            }
        });
    }

    public void setDeliveryCallback(DeliveryCallback callback) {
        this.callback = callback;
    }

    private void submitDelivery() {
        List<MyDollOrder> checked = new ArrayList<>();
        String remark = "";
        // Walks the adapter's items in order. When several checked orders carry extraText, the
        // last one's text becomes the remark; with none, the remark stays empty.
        for (int i = 0; i < orderHelper.getAdapter().getItemCount(); i++) {
            MyDollOrder order = orderHelper.getAdapter().getItem(i);
            if (order.isChecked()) {
                checked.add(order);
                if (order.extraText != null) {
                    remark = order.extraText;
                }
            }
        }
        if (checked.isEmpty()) {
            // Nothing checked means no request and no message.
            return;
        }
        long[] ids = new long[checked.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = checked.get(i).getId();
        }
        // Cancels any earlier request first, so only the newest submission reports back.
        release();
        deliverySubscription = ApiProvider.getService(VipLotteryApi.class)
                .submitDelivery(new DeliveryParams(false, ids, 0, remark))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<DeliveryResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures here and unsuccessful replies below both
                        // show the same failure toast.
                        ToastUtils.show(getContext(), R.string.toast_delivery_fail);
                    }

                    @Override
                    public void onNext(BaseResponse<DeliveryResult> response) {
                        if (!response.isSuccess()) {
                            ToastUtils.show(getContext(), R.string.toast_delivery_fail);
                        } else if (callback != null) {
                            ToastUtils.show(getContext(), R.string.toast_delivery_success);
                            callback.navigateToMyExpress();
                        }
                    }
                });
    }

    /**
     * Can be called more than once; after the first call it does nothing until another request
     * starts. Calling it when the page goes away stops a late reply from showing toasts or
     * navigating.
     */
    public void release() {
        if (deliverySubscription != null) {
            deliverySubscription.unsubscribe();
            deliverySubscription = null;
        }
    }
}
