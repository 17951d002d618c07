/*
 * Lists RechargeRecord entries, one layout per row. bind() maps the record's type to a payment
 * icon, formats coins and price into label strings, and maps the numeric status to a label and a
 * text colour. Creation and binding pass through createHolder and bindViewHolder, like the other
 * adapters.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.RechargeRecord;
import com.alreza.live.mirror.R;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class RechargeRecordAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RechargeRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * viewType is ignored: every row uses the same record layout.
     */
    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recharge_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    public void bindViewHolder(RecordViewHolder holder, int position) {
        holder.bind((RechargeRecord) getItem(position));
        // The base adapter's binding runs after the row is filled.
        super.onBindViewHolder(holder, position);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView coins;
        private TextView amount;
        private TextView createTime;
        private TextView status;

        public RecordViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(com.geetest.sdk.R.id.icon);
            coins = (TextView) view.findViewById(R.id.coins);
            createTime = (TextView) view.findViewById(R.id.create_time);
            amount = (TextView) view.findViewById(R.id.amount);
            status = (TextView) view.findViewById(R.id.status);
        }

        public void bind(RechargeRecord record) {
            // Type 1 shows the alipay icon and type 0 the weix icon. Any other value falls back to
            // the default avatar drawable, so the icon is always replaced on rebind.
            if (record.getType() == 1) {
                icon.setImageResource(R.drawable.ic_pay_alipay);
            } else if (record.getType() == 0) {
                icon.setImageResource(R.drawable.ic_pay_weix);
            } else {
                icon.setImageResource(R.drawable.avatar_default);
            }
            coins.setText(ResourceUtils.getString(R.string.label_recharge_coins, record.getCoins()));
            createTime.setText(record.getCreatedTime());
            // The price goes through NumberParser.format before it is placed in the amount label.
            amount.setText(ResourceUtils.getString(R.string.label_recharge_amount, NumberParser.format(record.getPrice())));
            // Status codes are checked in the order 4, 0, 1, 8, 2, each with its own label. Both 0
            // and 1 use yellow text.
            if (record.getStatus() == 4) {
                status.setText(R.string.label_pay_status_fail);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            } else if (record.getStatus() == 0) {
                status.setText(R.string.label_pay_status_waiting);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            } else if (record.getStatus() == 1) {
                status.setText(R.string.label_pay_status_submited);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            } else if (record.getStatus() == 8) {
                status.setText(R.string.label_pay_status_cancel);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
            } else if (record.getStatus() == 2) {
                status.setText(R.string.label_pay_status_finish);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
            } else {
                // Any other status clears the text but leaves the colour as it was set by an
                // earlier bind of the reused view.
                status.setText("");
            }
        }
    }
}
