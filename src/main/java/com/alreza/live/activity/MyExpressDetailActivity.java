/*
 * Shows one express order: it fetches the order by id through ApiManager, then fills recipient,
 * status, shipping, card and record views from the result. The loaded MyExpressOrderInfo is kept
 * in a field because the card number and secret long-press handlers copy from it. Card-type orders
 * show the card block instead of the address block. The nav-back and copy-express-number buttons
 * share one onClick switch.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.bean.MyExpressOrderInfo;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.DollRecordAdapter;
import com.alreza.live.util.AppUtils;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.DividerDecoration;

public class MyExpressDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the order id; MyExpressActivity also reads it from a returned result.
     */
    public static final String EXTRA_ORDER_ID = "express_order_id";

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView statusText;
    private TextView shipWayText;
    private TextView expressNumberText;
    private TextView deliveryTimeText;
    private TextView remarkText;
    private RecyclerView dollRecyclerView;
    private View cardContainer;
    private View modifyAddressItem;
    private View copyExpressNumberButton;

    private TextView cardNumberText;
    private TextView cardSecretText;

    private DollRecordAdapter recordAdapter;

    private long orderId;
    /**
     * Stays null until a non-null order arrives; the long-press copy handlers return false while
     * it is null.
     */
    private MyExpressOrderInfo orderInfo;

    public static Intent createIntent(Context context, long orderId) {
        Intent intent = new Intent(context, MyExpressDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ORDER_ID, orderId);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An absent extra gives 0, which is still sent to loadExpressOrder.
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);

        initNavBar();
        // Views are bound before the request starts because the success callback writes into them.
        initViews();
        loadOrderInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_express_detail;
    }

    private void initNavBar() {
        TextView leftBtn = findView(R.id.btn_nav_left);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleView = findView(com.geetest.sdk.R.id.title);
        titleView.setText(R.string.title_my_express_detail);

        TextView rightBtn = findView(R.id.btn_nav_right);
        rightBtn.setVisibility(View.GONE);
    }

    private void initViews() {
        nameText = findView(R.id.name);
        phoneText = findView(R.id.phone);
        addressText = findView(R.id.address);
        orderIdText = findView(R.id.order_id);
        orderTimeText = findView(R.id.order_time);
        statusText = findView(R.id.order_status);
        shipWayText = findView(R.id.ship_way);
        expressNumberText = findView(R.id.express_number);
        deliveryTimeText = findView(R.id.delivery_time);
        remarkText = findView(R.id.remark);
        dollRecyclerView = findView(R.id.doll_list);
        modifyAddressItem = findView(R.id.modify_address_item);
        cardContainer = findView(R.id.card_container);
        cardNumberText = findView(R.id.card_number);
        cardSecretText = findView(R.id.card_secret);
        copyExpressNumberButton = findView(R.id.btn_express_number_copy);
        copyExpressNumberButton.setOnClickListener(this);

        DividerDecoration decoration = new DividerDecoration(
                ResourceUtils.getColor(R.color.color_divider),
                DensityUtils.dpToPx(0.5f),
                1, (int) ResourceUtils.getDimension(R.dimen.main_padding3)
        );
        dollRecyclerView.addItemDecoration(decoration);
        // Nested scrolling is off so the record list scrolls with the outer container rather than
        // on its own.
        dollRecyclerView.setNestedScrollingEnabled(false);

        recordAdapter = new DollRecordAdapter(getBaseContext());
        dollRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        dollRecyclerView.setAdapter(recordAdapter);

        cardNumberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderInfo != null) {
                    String cardNumber = ResourceUtils.getString(R.string.order_card_number);
                    // The localized label serves as the clip label, and the same label fills the
                    // toast's format string.
                    AppUtils.copyToClipboard(
                            getBaseContext(),
                            cardNumber,
                            orderInfo.getCardNumber()
                    );
                    ToastUtils.showToast(
                            getBaseContext(),
                            R.string.clip_tips_format, cardNumber
                    );
                    // Returning true consumes the long press; false when nothing has loaded lets
                    // the default long-press handling run.
                    return true;
                }

                return false;
            }
        });

        cardSecretText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderInfo != null) {
                    String cardSecret = ResourceUtils.getString(R.string.order_card_secret);
                    AppUtils.copyToClipboard(
                            getBaseContext(),
                            cardSecret,
                            orderInfo.getCardSecret()
                    );
                    ToastUtils.showToast(
                            getBaseContext(),
                            R.string.clip_tips_format, cardSecret
                    );
                    return true;
                }

                return false;
            }
        });
    }

    private void loadOrderInfo() {
        ApiManager.getInstance().loadExpressOrder(orderId, new DataCallback<MyExpressOrderInfo>() {
            @Override
            public void onSuccess(MyExpressOrderInfo orderInfo) {
                showOrderInfo(orderInfo);
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showToast(getBaseContext(), R.string.ba_loading_fail);
            }
        });
    }

    private void showOrderInfo(MyExpressOrderInfo orderInfo) {
        // A null result returns before the field is set, so the long-press handlers keep seeing
        // the previous value.
        if (orderInfo == null) {
            return;
        }

        this.orderInfo = orderInfo;

        Recipients recipients = orderInfo.getRecipients();
        // Order types 3, 4 and 5 are card orders without a delivery address
        if (
                orderInfo.getType() == 3 ||
                orderInfo.getType() == 4 ||
                orderInfo.getType() == 5
        ) {
            modifyAddressItem.setVisibility(View.GONE);
            // The card block appears only when both number and secret are non-empty; either one
            // missing hides the whole block.
            if (TextUtils.isEmpty(orderInfo.getCardNumber()) || TextUtils.isEmpty(orderInfo.getCardSecret())) {
                cardContainer.setVisibility(View.GONE);
            } else {
                cardContainer.setVisibility(View.VISIBLE);
                cardNumberText.setText(ResourceUtils.getString(R.string.order_card_number_format, orderInfo.getCardNumber()));
                cardSecretText.setText(ResourceUtils.getString(R.string.order_card_secret_format, orderInfo.getCardSecret()));
            }
        } else {
            modifyAddressItem.setVisibility(View.VISIBLE);
            cardContainer.setVisibility(View.GONE);

            // Without recipients the address, name and phone fields are blanked rather than left
            // with layout text.
            addressText.setText(recipients == null ? "" : recipients.getFullAddress());
            nameText.setText(recipients == null ? "" : recipients.getName());
            phoneText.setText(recipients == null ? "" : NumberParser.formatPhone(recipients.getPhone()));
        }

        orderIdText.setText(String.valueOf(orderInfo.getId()));
        orderTimeText.setText(orderInfo.getCreateTime());
        // Statuses 0 to 4 each map to a label; any other value leaves the status text unchanged.
        if (orderInfo.getStatus() == 0) {
            statusText.setText(R.string.label_awarded);
        } else if (orderInfo.getStatus() == 1) {
            statusText.setText(R.string.label_wait_ship);
        } else if (orderInfo.getStatus() == 2) {
            statusText.setText(R.string.label_wait_receipt);
        } else if (orderInfo.getStatus() == 3) {
            statusText.setText(R.string.label_deal);
        } else if (orderInfo.getStatus() == 4) {
            statusText.setText(R.string.show_state_verify_pass);
        }

        shipWayText.setText(
                TextUtils.isEmpty(orderInfo.getShipWay()) ?
                        ResourceUtils.getString(R.string.label_data_empty) :
                        orderInfo.getShipWay()
        );
        // The copy button is hidden when there is no ship number, so the copy handler never copies
        // the empty-data placeholder.
        if (TextUtils.isEmpty(orderInfo.getShipNumber())) {
            expressNumberText.setText(R.string.label_data_empty);
            copyExpressNumberButton.setVisibility(View.GONE);
        } else {
            expressNumberText.setText(orderInfo.getShipNumber());
            copyExpressNumberButton.setVisibility(View.VISIBLE);
        }
        deliveryTimeText.setText(orderInfo.getUpdatedTime());
        remarkText.setText(orderInfo.getRemark());

        // The record list is replaced on every load, not appended to, so a reload cannot duplicate
        // rows.
        recordAdapter.replaceAll(orderInfo.getRecords());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.btn_express_number_copy:
                // This copies the express-number view's text, which holds the real ship number
                // whenever the button is visible.
                String label = ResourceUtils.getString(R.string.label_order_express_number);
                AppUtils.copyToClipboard(
                        getBaseContext(),
                        label,
                        expressNumberText.getText().toString()
                );

                ToastUtils.showToast(getBaseContext(), R.string.toaster_copied);
                break;
        }
    }
}
