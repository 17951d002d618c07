/*
 * Lists recharge types as cover images. Each row inflates layout_recharge_type_item, and
 * RechargeTypeViewHolder.bind loads the item's cover; the base adapter's onBindViewHolder runs
 * after that.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreza.live.data.bean.RechargeType;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

/**
 * recharge type adapter
 */
public class RechargeTypeAdapter extends BaseRecyclerAdapter {
    private Context context;

    public RechargeTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The inflater is obtained from the stored context on each call; the view type is ignored
     * because every row uses the same layout.
     */
    public RechargeTypeViewHolder createTypeViewHolder(ViewGroup parent, int ViewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_recharge_type_item, parent, false);
        return new RechargeTypeViewHolder(view);
    }

    /**
     * Casts the base adapter's item to RechargeType, so the list must hold only that type or the
     * cast fails.
     */
    public void bindTypeView(RechargeTypeViewHolder holder, int position) {
        RechargeType item = (RechargeType) getItem(position);
        holder.bind(item);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTypeView((RechargeTypeViewHolder) holder, position);
    }

    public class RechargeTypeViewHolder extends RecyclerView.ViewHolder{

        ImageView coverView;

        public RechargeTypeViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView)itemView.findViewById(R.id.recharge_type_cover);
        }

        public void bind(RechargeType item) {
            // Passes 0 as the placeholder id, whereas the other adapters pass a default image.
            ImageLoader.loadImage(context,coverView,item.getCover(),0);
        }
    }
}
