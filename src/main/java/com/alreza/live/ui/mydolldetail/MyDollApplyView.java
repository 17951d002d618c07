/*
 * Builds a vertical panel that shows a doll detail's count and its exchange status label. The
 * layout is inflated once in the constructor and filled from the given detail, which is read only
 * at that point, so later changes to it do not appear. The class also has a routine that fills
 * express-order fields and makes the shipping number copyable to the clipboard, plus a check that
 * an order record exists with a positive order id.
 */
package com.alreza.live.ui.mydolldetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollDetailInfo;
import com.alreza.live.data.bean.OrderExpressInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.util.StatusTextUtil;
import com.alreza.live.util.AppUtils;

public class MyDollApplyView extends LinearLayout {

    /**
     * Binding runs directly in the constructor, so the detail and its detail info must be non-null
     * when the view is created.
     */
    public MyDollApplyView(Context context, MyDollDetail detail) {
        super(context);
        this.setOrientation(VERTICAL);
        bindDetail(detail);
    }

    private void bindDetail(MyDollDetail detail) {
        MyDollDetailInfo info = detail.getDetailInfo();
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, which is why the findViewById calls below resolve here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_doll_detail_apply, this);
        ((TextView) findViewById(R.id.layout_mdda_count)).setText(String.valueOf(info.getCount()));
        ((TextView) findViewById(R.id.layout_mdda_status)).setText(
                StatusTextUtil.getExchangeStatusLabel(detail.getDetailInfo().getStatus()));
    }


    /**
     * Needs the order views in the inflated layout and non-null order express info, which is what
     * hasOrderInfo checks. Each field goes through a string resource with one placeholder.
     */
    private void bindOrderInfo(MyDollDetail detail) {
        final OrderExpressInfo orderInfo = detail.getDetailInfo().getOrderExpressInfo();
        TextView orderIdTv = (TextView) findViewById(R.id.eoi_order_id);
        TextView timeTv = (TextView) findViewById(R.id.eoi_order_time);
        TextView statusTv = (TextView) findViewById(R.id.eoi_order_status);
        TextView wayTv = (TextView) findViewById(R.id.eoi_order_ship_way);
        TextView numberTv = (TextView) findViewById(R.id.eoi_order_number);
        View shipNoCopyBtn = findViewById(R.id.eoi_order_number_copy);
        TextView deliveryTimeTv = (TextView) findViewById(R.id.eoi_order_delivery_time);
        TextView remarkTv = (TextView) findViewById(R.id.eoi_order_remark);

        orderIdTv.setText(ResourceUtils.getString(R.string.label_order_detail_id_s,
                String.valueOf(orderInfo.getOrderId())));
        timeTv.setText(ResourceUtils.getString(R.string.label_order_time_s,
                orderInfo.getCreatedTime()));
        statusTv.setText(ResourceUtils.getString(R.string.label_order_status_s,
                StatusTextUtil.getStatusLabel(orderInfo.getStatus())));
        wayTv.setText(ResourceUtils.getString(R.string.label_order_ship_way_s,
                orderInfo.getShipWay()));
        numberTv.setText(ResourceUtils.getString(R.string.label_order_express_number_s,
                orderInfo.getShipNo()));
        deliveryTimeTv.setText(ResourceUtils.getString(R.string.label_order_delivery_time_s,
                orderInfo.getUpdatedTime()));
        remarkTv.setText(ResourceUtils.getString(R.string.label_order_remark_s,
                orderInfo.getRemark()));

        // The listener captures orderInfo at bind time, so a copy always uses this detail's
        // shipping number and does not read it again.
        shipNoCopyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ResourceUtils.getString(R.string.label_order_express_number);
                AppUtils.copyToClipboard(getContext(), label,
                        orderInfo.getShipNo());
                ToastUtils.show(getContext(), R.string.toaster_copied);
            }
        });
    }

    /**
     * Both conditions must hold: a record that exists but has order id 0 or below counts as no
     * order.
     */
    private boolean hasOrderInfo(MyDollDetail detail) {
        return detail.getDetailInfo().getOrderExpressInfo() != null
                && detail.getDetailInfo().getOrderExpressInfo().getOrderId() > 0;
    }

}
