/*
 * Shows the details of one recharge record passed in through the launching intent: amount, status,
 * payment type, order id, creation time and remark. The fields are filled once during onCreate.
 * The status and type codes are mapped to fixed labels, and unknown status values show as blank
 * text.
 */
package com.alreza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.BaseActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.RechargeRecord;
import com.alreza.live.mirror.R;
import com.alreza.live.util.NumberParser;

public class RechargeDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_RECORD = "recharge_record";

    /**
     * The record goes into the intent as a serializable extra and comes back out in bindData with
     * getSerializableExtra.
     */
    public static Intent createIntent(Context context, RechargeRecord record) {
        Intent intent = new Intent(context, RechargeDetailActivity.class);
        intent.putExtra(EXTRA_RECORD, record);
        return intent;
    }

    private TextView amountView;
    private TextView statusView;
    private TextView payTypeView;
    private TextView orderIdView;
    private TextView createTimeView;
    private TextView remarkView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
        bindData();
    }

    private void initTitleBar() {
        TextView leftBtn = (TextView) findView(R.id.btn_nav_left);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_back, 0, 0, 0);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView title = (TextView) findView(com.geetest.sdk.R.id.title);
        title.setText(R.string.title_recharge_detail);

        TextView rightBtn = (TextView) findView(R.id.btn_nav_right);
        rightBtn.setVisibility(View.GONE);
    }

    private void initViews() {
        amountView = (TextView) findView(R.id.amount);
        statusView = (TextView) findView(R.id.status);
        payTypeView = (TextView) findView(R.id.pay_type);
        orderIdView = (TextView) findView(R.id.order_id);
        createTimeView = (TextView) findView(R.id.create_time);
        remarkView = (TextView) findView(R.id.remark);
    }

    private void bindData() {
        // bindData needs the record extra, so this screen should be started through createIntent.
        RechargeRecord detail = (RechargeRecord) getIntent().getSerializableExtra(EXTRA_RECORD);

        // The amount always gets a leading "+", whatever the status, around the text that
        // NumberParser.format produces for the price.
        amountView.setText(String.format("+%s", NumberParser.format(detail.getPrice())));

        // Checks the same status values that RechargeActivity.handlePayResult branches on (4, 0,
        // 1, 8, 2), and each value gets its own label and text color. Any other status leaves the
        // label empty and keeps the layout's default color.
        if (detail.getStatus() == 4) {
            statusView.setText(R.string.label_pay_status_fail);
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        } else if (detail.getStatus() == 0) {
            statusView.setText(R.string.label_pay_status_waiting);
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
        } else if (detail.getStatus() == 1) {
            statusView.setText(R.string.label_pay_status_submited);
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
        } else if (detail.getStatus() == 8) {
            statusView.setText(R.string.label_pay_status_cancel);
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
        } else if (detail.getStatus() == 2) {
            statusView.setText(R.string.label_pay_status_finish);
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
        } else {
            statusView.setText("");
        }

        // Type 1 and type 0 each get their own pay-type label, and any other value falls back to
        // pay_type_unknown.
        if (detail.getType() == 1) {
            payTypeView.setText(R.string.pay_type_alipay);
        } else if (detail.getType() == 0) {
            payTypeView.setText(R.string.pay_type_wechat);
        } else {
            payTypeView.setText(R.string.pay_type_unknown);
        }
        // The record id, converted to decimal text, is shown as the order id.
        orderIdView.setText(String.valueOf(detail.getId()));
        createTimeView.setText(detail.getCreatedTime());
        remarkView.setText(detail.getRemark());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
        }
    }
}
