/*
 * Renders coupons in a selection list: each row shows name, description, formatted time and
 * discount amount, a unit label chosen from the coupon type, and a mark when the coupon is
 * selected. The bind path runs from onBindViewHolder through bindHolder to fillCoupon, which also
 * sets every styled part of the row to one fixed active style on each bind.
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

public class CouponAdapter extends BaseRecyclerAdapter<Coupon, RecyclerView.ViewHolder> {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder here is created by createHolder.
        bindHolder((CouponViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void bindHolder(CouponViewHolder holder, int position) {
        fillCoupon(holder, (Coupon) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    private void fillCoupon(CouponViewHolder holder, Coupon coupon) {
        holder.nameView.setText(coupon.getName());
        holder.descView.setText(coupon.getDes());
        // The coupon_time string resource is a format pattern; the coupon's time value fills its
        // placeholder.
        holder.timeView.setText(String.format(context.getString(R.string.coupon_time), coupon.getTime()));
        // The discount is shown in its plain String.valueOf form, with no number formatting.
        holder.moneyView.setText(String.valueOf(coupon.getDiscount()));

        holder.selectView.setVisibility(View.GONE);

        if (coupon.isSelected()) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        // Types 1, 2 and 8 get the first unit label and every other type the second; for example
        // type 2 shows 元 and type 3 shows 币.
        if (coupon.getType() == 1 || coupon.getType() == 2 || coupon.getType() == 8) {
            holder.typeView.setText("元");
        } else {
            holder.typeView.setText("币");
        }

        // The status mark stays hidden and the bg_voucher_red style is applied whatever the
        // coupon's status, so this list never shows a row as used or expired.
        holder.statusView.setVisibility(View.GONE);
        holder.root.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_voucher_red));
        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
        holder.descView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
        holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.black));
        holder.moneyView.setTextColor(ContextCompat.getColor(context, R.color.color_coupon));
        holder.typeView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_corner));
        holder.lineView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_btn_line));
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup root;
        private TextView nameView, moneyView, typeView, descView, timeView;
        private ImageView selectView, statusView;
        private RelativeLayout lineView;

        public CouponViewHolder(View itemView) {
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
