/*
 * Builds a vertical panel for a doll being delivered, showing its count and exchange status, then
 * an optional card section and an optional express-order section. The constructor stores the
 * detail, inflates the layout and binds everything once. Which sections are visible depends on
 * what the detail holds. Tapping the card number or password copies a credit value to the
 * clipboard and shows a toast, and tapping the shipping-number row copies the shipping number. The
 * detail's type decides which order lines appear.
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

public class MyDollDeliverView extends LinearLayout {

    /**
     * Kept so that cardClickListener, which runs after construction, can read the credit values.
     */
    private MyDollDetail detail;

    public MyDollDeliverView(Context context, MyDollDetail detail) {
        super(context);
        this.setOrientation(VERTICAL);
        // Assigned before bindDetail because the card listeners attached there read this field
        // when tapped.
        this.detail = detail;
        bindDetail(detail);
    }

    private void bindDetail(MyDollDetail detail) {
        MyDollDetailInfo info = detail.getDetailInfo();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_doll_detail_deliver, this);
        ((TextView) findViewById(R.id.layout_mddd_count)).setText(String.valueOf(info.getCount()));
        ((TextView) findViewById(R.id.layout_mddd_status)).setText(
                StatusTextUtil.getExchangeStatusLabel(detail.getDetailInfo().getStatus()));

        // The two card rows are always shown or hidden together, based only on whether a card
        // object is present.
        View cardNumberLayout = findViewById(R.id.layout_mddd_card_number_layout);
        View cardPwdLayout = findViewById(R.id.layout_mddd_card_pwd_layout);
        TextView cardNumberTv = (TextView) findViewById(R.id.layout_mddd_card_number);
        TextView cardPwdTv = (TextView) findViewById(R.id.layout_mddd_card_pwd);
        boolean hasCard = hasCard(detail);
        if (hasCard) {
            cardNumberLayout.setVisibility(VISIBLE);
            // The number and key are put into format strings, so the shown text includes the
            // resource's surrounding label.
            cardNumberTv.setText(ResourceUtils.getString(R.string.order_card_number_format,
                    detail.getDetailInfo().getCard().getNo()));
            // One shared listener serves both card views and tells them apart by view id.
            cardNumberTv.setOnClickListener(cardClickListener);
            cardPwdLayout.setVisibility(VISIBLE);
            cardPwdTv.setText(ResourceUtils.getString(R.string.order_card_secret_format,
                    detail.getDetailInfo().getCard().getKey()));
            cardPwdTv.setOnClickListener(cardClickListener);
        } else {
            cardNumberLayout.setVisibility(GONE);
            cardPwdLayout.setVisibility(GONE);
        }

        // The divider and the order section are toggled together, so a divider never shows without
        // an order below it.
        View divider = findViewById(R.id.layout_mddd_divider);
        View orderLayout = findViewById(R.id.layout_mddd_order_layout);
        boolean hasOrder = hasOrderInfo(detail);
        if (hasOrder) {
            divider.setVisibility(VISIBLE);
            orderLayout.setVisibility(VISIBLE);
            // Reached only after hasOrderInfo passed, so the order info used inside is non-null
            // and has an id above zero.
            bindOrderInfo(detail);
        } else {
            divider.setVisibility(GONE);
            orderLayout.setVisibility(GONE);
        }

    }


    private void bindOrderInfo(MyDollDetail detail) {
        final OrderExpressInfo orderInfo = detail.getDetailInfo().getOrderExpressInfo();
        TextView orderIdTv = (TextView) findViewById(R.id.eoi_order_id);
        TextView timeTv = (TextView) findViewById(R.id.eoi_order_time);
        TextView statusTv = (TextView) findViewById(R.id.eoi_order_status);
        TextView wayTv = (TextView) findViewById(R.id.eoi_order_ship_way);
        TextView qqTv = (TextView) findViewById(R.id.eoi_order_qq_account);
        View shipNoLayout = findViewById(R.id.eoi_order_number_layout);
        TextView numberTv = (TextView) findViewById(R.id.eoi_order_number);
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
        qqTv.setText(ResourceUtils.getString(R.string.label_order_qq_account_s,
                detail.getDetailInfo().getQQ()));
        numberTv.setText(ResourceUtils.getString(R.string.label_order_express_number_s,
                orderInfo.getShipNo()));
        // The whole shipping-number row is the click target. orderInfo is final, so the handler
        // copies this order's number.
        shipNoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = ResourceUtils.getString(R.string.label_order_express_number);
                AppUtils.copyToClipboard(getContext(), label,
                        orderInfo.getShipNo());
                ToastUtils.show(getContext(), R.string.toaster_copied);
            }
        });
        deliveryTimeTv.setText(ResourceUtils.getString(R.string.label_order_delivery_time_s,
                orderInfo.getUpdatedTime()));
        remarkTv.setText(ResourceUtils.getString(R.string.label_order_remark_s,
                orderInfo.getRemark()));

        // Only the fields relevant to the delivery type are shown
        qqTv.setVisibility(GONE);
        // All three optional lines are hidden first, and the switch then shows only the ones for
        // this type. Type 0 shows the shipping-number row and the remark, type 3 shows the QQ line
        // and the remark, and any other type leaves all three hidden. Without the reset, each line
        // would keep whatever visibility the layout gives it.
        shipNoLayout.setVisibility(GONE);
        remarkTv.setVisibility(GONE);
        switch (detail.getDetailInfo().getType()) {
            case 0:
                shipNoLayout.setVisibility(VISIBLE);
                remarkTv.setVisibility(VISIBLE);
                break;
            case 3:
                qqTv.setVisibility(VISIBLE);
                remarkTv.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Field initializers run before the rest of the constructor body, so this listener already
     * exists when bindDetail attaches it. The toast puts the copied item's label into a format
     * string.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_mddd_card_number) {
                String label = ResourceUtils.getString(R.string.order_card_number);
                AppUtils.copyToClipboard(getContext(), label,
                        detail.getDetailInfo().getCreditNo());
                ToastUtils.show(getContext(), R.string.clip_tips_format,
                        label);
            } else if (v.getId() == R.id.layout_mddd_card_pwd) {
                String label = ResourceUtils.getString(R.string.order_card_secret);
                AppUtils.copyToClipboard(getContext(), label,
                        detail.getDetailInfo().getCreditPwd());
                ToastUtils.show(getContext(), R.string.clip_tips_format,
                        label);
            }
        }
    };

    /**
     * An order counts only if the express info exists and its order id is positive, so an id of 0
     * is treated as no order.
     */
    private boolean hasOrderInfo(MyDollDetail detail) {
        return detail.getDetailInfo().getOrderExpressInfo() != null
                && detail.getDetailInfo().getOrderExpressInfo().getOrderId() > 0;
    }

    /**
     * Only the card object is checked; its number and key are not tested for emptiness.
     */
    private boolean hasCard(MyDollDetail detail) {
        return detail.getDetailInfo().getCard() != null;
    }

}
