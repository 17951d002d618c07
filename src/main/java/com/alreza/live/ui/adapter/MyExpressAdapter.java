/*
 * Lists MyExpressOrder items in layout_my_express_item rows with recipient name, formatted phone,
 * doll count, creation time, a horizontal strip of the order's records and a status label. Each
 * holder keeps the order it last bound, and the click listeners set once in its constructor read
 * that field, so clicks act on the row's current order. Tapping the status opens
 * MyExpressDetailActivity for the order id. The detail button, visible only for statuses 2 and 3,
 * sends the order as JSON to ShowEditActivity.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.activity.MyExpressActivity;
import com.alreza.live.activity.MyExpressDetailActivity;
import com.alreza.live.activity.show.ShowEditActivity;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.bean.MyExpressOrder;
import com.alreza.live.mirror.R;
import com.alreza.live.util.JsonUtils;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class MyExpressAdapter extends BaseRecyclerAdapter<MyExpressOrder, MyExpressAdapter.MyExpressHolder> {

    private Context context;

    public MyExpressAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MyExpressHolder holder, int position) {
        holder.bind(getItem(position));
        super.onBindViewHolder(holder, position);
    }

    @Override
    public MyExpressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_express_item, parent, false);
        MyExpressHolder holder = new MyExpressHolder(view);
        return holder;
    }

    /**
     * Linear scan that returns the first order with this id, or null when none matches.
     */
    public MyExpressOrder findOrderById(long orderId) {
        for (MyExpressOrder order : data) {
            if (order.getId() == orderId) {
                return order;
            }
        }
        return null;
    }

    /**
     * Compares by reference, not equals, so only the exact instance held in data is found; any
     * other object gives -1.
     */
    public int indexOf(MyExpressOrder order) {
        for (int i = 0; i < data.size(); i++) {
            MyExpressOrder temp = data.get(i);
            if (order == temp) {
                return i;
            }
        }
        return -1;
    }

    public class MyExpressHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView phone;
        private TextView status;
        private TextView dollsCount;
        private TextView createTime;
        private RecyclerView dollList;
        private TextView detailButton;
        private MyExpressOrder order;
        /**
         * One nested adapter per holder, created once and refilled by bind, so a recycled row
         * reuses its inner list.
         */
        private DollRecordImageAdapter dollAdapter;

        public MyExpressHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            status = itemView.findViewById(R.id.status);
            dollsCount = itemView.findViewById(R.id.dolls_count);
            createTime = itemView.findViewById(R.id.create_time);
            dollList = itemView.findViewById(R.id.doll_list);
            detailButton = itemView.findViewById(R.id.btn_detail);
            dollAdapter = new DollRecordImageAdapter(context);
            dollList.setAdapter(dollAdapter);
            // Records scroll horizontally with 5dp transparent gaps supplied by the divider
            // decoration.
            dollList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            dollList.addItemDecoration(new DividerDecoration(ResourceUtils.getColor(R.color.transparent), DensityUtils.dp2px(5.0F), 0, 0));
            // The order field is read at click time, so bind must have run before any click or
            // order is null.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(MyExpressDetailActivity.createIntent(context, order.getId()));
                }
            });
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a MyExpressActivity host can receive the result, so other contexts
                    // ignore the tap; the result returns to that activity's onActivityResult under
                    // REQUEST_CODE_SHOW_EDIT.
                    if (context instanceof MyExpressActivity) {
                        Intent intent = new Intent(context, ShowEditActivity.class);
                        // The whole order is serialized to a JSON string under the
                        // express_order_detail extra.
                        intent.putExtra("express_order_detail", JsonUtils.toJson(order));
                        ((MyExpressActivity) context).startActivityForResult(intent, MyExpressActivity.REQUEST_CODE_SHOW_EDIT);
                    }
                }
            });
        }

        public void bind(MyExpressOrder order) {
            // Stored so the listeners created in the constructor act on this order.
            this.order = order;
            name.setText(order.getRecipients().getName());
            phone.setText(NumberParser.formatPhone(order.getRecipients().getPhone()));
            // The count is the size of the records list, the same list handed to the nested
            // adapter below.
            dollsCount.setText(ResourceUtils.getString(R.string.label_dolls_count, order.getRecords().size()));
            createTime.setText(order.getCreateTime());
            dollAdapter.replaceAll(order.getRecords());
            // Statuses 0 to 4 set the label, its color and the detail button's visibility; any
            // other code leaves all three as the holder's previous bind set them.
            if (order.getStatus() == 0) {
                status.setText(R.string.label_awarded);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                detailButton.setVisibility(View.GONE);
            } else if (order.getStatus() == 1) {
                status.setText(R.string.label_wait_ship);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                detailButton.setVisibility(View.GONE);
            } else if (order.getStatus() == 2) {
                status.setText(R.string.label_wait_receipt);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
                detailButton.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 3) {
                status.setText(R.string.label_deal);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                detailButton.setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 4) {
                status.setText(R.string.label_shown);
                status.setTextColor(ResourceUtils.getColor(R.color.text_color_gray));
                detailButton.setVisibility(View.GONE);
            }
        }
    }
}
