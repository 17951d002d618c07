/*
 * Lists HongBao items, each row inflated from one layout that shows the source, the expiry time
 * and a status-dependent look. Binding sets the texts first, then switches on the status. The
 * switch picks the background, icon and text colours, which of two badge layouts is visible and
 * whether the row is clickable. The public createHongBaoHolder and bindHongBaoHolder do the work
 * behind the RecyclerView overrides.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.data.bean.HongBao;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class HongBaoAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EXPIRED = 2;

    private Context context;
    public HongBaoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHongBaoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHongBaoHolder((HongBaoViewHolder) holder, position);
    }

    public HongBaoViewHolder createHongBaoHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_hongbao_item, parent, false);
        return new HongBaoViewHolder(itemView);
    }

    public void bindHongBaoHolder(HongBaoViewHolder holder, int position) {
        // Casting to HongBao fails for any other item type. The base binding runs only after
        // bindHongBao has styled the row.
        HongBao hongBao = (HongBao) getItem(position);
        bindHongBao(holder, hongBao);
        super.onBindViewHolder(holder, position);
    }


    private void bindHongBao(HongBaoViewHolder holder, HongBao hongBao) {

        // Title and description both show getSource(), and the expiry time is formatted into the
        // coupon_time string.
        holder.titleView.setText(hongBao.getSource());
        holder.descView.setText(hongBao.getSource());
        holder.timeView.setText(String.format(context.getString(R.string.coupon_time), hongBao.getExpireTime()));


        // Only statuses 2 and 3 are handled. For any other value the switch changes nothing, so
        // the row keeps the background, colours, badges and clickability it already had, which on
        // a recycled holder are those of its earlier item.
        switch (hongBao.getStatus()) {
            case 2:
                //可用的
                holder.rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_redbag_red));
                holder.receivedLayout.setVisibility(View.VISIBLE);
                // Each case sets both badge layouts, so exactly one of them is visible after
                // either case.
                holder.expiredLayout.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.ic_voucher_redbag);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.color_coupon));
                holder.descView.setTextColor(ContextCompat.getColor(context,R.color.color_coupon));
                holder.timeView.setTextColor(ContextCompat.getColor(context,R.color.black));
                // Status 3 turns clickability off, so it must be turned back on here or a recycled
                // holder would stay unclickable.
                holder.rootLayout.setClickable(true);
                break;

            case 3:
                //已经过期的
                holder.rootLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_redbag_gray));
                holder.expiredLayout.setVisibility(View.VISIBLE);
                holder.receivedLayout.setVisibility(View.GONE);
                holder.iconView.setImageResource(R.drawable.ic_voucher_graybag);
                holder.titleView.setTextColor(ContextCompat.getColor(context,R.color.text_color_gray));
                holder.descView.setTextColor(ContextCompat.getColor(context,R.color.text_color_gray));
                holder.timeView.setTextColor(ContextCompat.getColor(context,R.color.text_color_gray));
                holder.rootLayout.setClickable(false);
                break;
        }
    }
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports one type, so a single layout is inflated for all rows.
        return TYPE_EXPIRED;
    }


    /**
     * The fields are private yet bindHongBao reads them directly, which Java allows because this
     * is an inner class of the adapter.
     */
    public class HongBaoViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup rootLayout;
        private TextView titleView;
        private TextView descView;
        private TextView timeView;
        private LinearLayout receivedLayout;
        private LinearLayout expiredLayout;
        private ImageView iconView;

        public HongBaoViewHolder(View itemView) {
            super(itemView);
            rootLayout = (ViewGroup)itemView.findViewById(R.id.root);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            timeView = (TextView) itemView.findViewById(R.id.time);
            receivedLayout = (LinearLayout) itemView.findViewById(R.id.ll_lingqu);
            expiredLayout = (LinearLayout) itemView.findViewById(R.id.ll_guoqi);
            iconView = (ImageView) itemView.findViewById(R.id.hongbao_iv);
        }
    }
}
