/*
 * Renders coupons with their status, reusing the coupon row layout. Binding goes from
 * onBindViewHolder through bindHolder to fillCoupon, which fills the text fields and unit label
 * and then styles the whole row from the coupon's status code: 1 gets the bg_voucher_red style
 * with no stamp, while 2 and 3 get the bg_voucher_gray style with a used or expired stamp. The
 * selection mark is always hidden here, and getItemViewType reports one view type for all
 * positions.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.data.bean.Coupon;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class CouponStatusAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder here is created by createHolder.
        bindHolder((CouponStatusViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CouponStatusAdapter(Context context) {
        this.context = context;
    }

    public CouponStatusViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_item, parent, false);
        return new CouponStatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_STATUS = 2;

    // Every item is shown with its status.
    @Override
    public int getItemViewType(int position) {
        // The position is ignored, and onCreateViewHolder ignores viewType, so the constant only
        // labels the single row kind.
        return VIEW_TYPE_STATUS;
    }

    public void bindHolder(CouponStatusViewHolder holder, int position) {
        // Fills the row before the base class binding runs.
        fillCoupon(holder, (Coupon) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    private void fillCoupon(CouponStatusViewHolder holder, Coupon coupon) {
        holder.nameView.setText(coupon.getName());
        holder.descView.setText(coupon.getDes());
        // Same format pattern as the plain coupon list: the time fills the placeholder in
        // coupon_time.
        holder.timeView.setText(String.format(context.getString(R.string.coupon_time), coupon.getTime()));
        holder.moneyView.setText(String.valueOf(coupon.getDiscount()));

        // Rows here never show the selection mark, whatever the coupon's selected flag.
        holder.selectView.setVisibility(View.GONE);

        // Types 1, 2 and 8 get 元, every other type 币; a type 8 coupon, for example, shows 元.
        if (coupon.getType() == 1 || coupon.getType() == 2 || coupon.getType() == 8) {
            holder.typeView.setText("元");
        } else {
            holder.typeView.setText("币");
        }

        // Each case sets the stamp visibility and all six styled parts, so a recycled row that
        // changes status is restyled completely. A status outside 1 to 3 matches no case and
        // leaves the row with whatever style and stamp it last had.
        switch (coupon.getStatus()) {
            case 1:
                holder.statusView.setVisibility(View.GONE);
                holder.root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_voucher_red));
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
                holder.descView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_corner));
                holder.lineView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_line));
                break;
            case 2:
                // Status 2 shows the used stamp; case 3 differs only in showing the expiry stamp
                // instead.
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.ic_voucher_used);

                // Background, texts, unit label and divider all switch to grey drawables and
                // colours, including the time, which is black in the active style.
                holder.root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_voucher_gray));
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.descView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_brn_corner_grey));
                holder.lineView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_line_grey));
                break;
            case 3:
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.ic_voucher_expiry);

                holder.root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_voucher_gray));
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.descView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
                holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_brn_corner_grey));
                holder.lineView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_line_grey));
                break;
        }
    }

    public class CouponStatusViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup root;
        private TextView nameView, moneyView, typeView, descView, timeView;
        private ImageView selectView, statusView;
        private RelativeLayout lineView;

        public CouponStatusViewHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView.findViewById(R.id.root);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            statusView = (ImageView) itemView.findViewById(R.id.iv_status);
            lineView = (RelativeLayout) itemView.findViewById(R.id.rl_line);
        }
    }

}
