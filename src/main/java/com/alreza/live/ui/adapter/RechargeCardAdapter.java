/*
 * Shows Purchase items as card rows that all use one layout. bind() loads the purchase image into
 * the cover and shows the tag image only when a tag URL is present. The RecyclerView overrides
 * pass work to createHolder and bindViewHolder.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreza.live.data.bean.Purchase;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class RechargeCardAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RechargeCardAdapter(Context context) {
        this.context = context;
    }

    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same card layout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_recharge_card_item, parent, false);
        return new CardViewHolder(view);
    }

    public void bindViewHolder(CardViewHolder holder, int position) {
        holder.bind((Purchase) getItem(position));
        // The base adapter's binding runs after the card is filled.
        super.onBindViewHolder(holder, position);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView tagImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            tagImage = (ImageView) itemView.findViewById(R.id.tag);
        }

        public void bind(Purchase purchase) {
            ImageLoader.loadImage(context, coverImage, purchase.getImage(), 0);
            // Set to GONE for a null or empty tag URL, so a recycled card does not keep the
            // previous item's tag.
            if (TextUtils.isEmpty(purchase.getTagUrl())) {
                tagImage.setVisibility(View.GONE);
            } else {
                tagImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(context, tagImage, purchase.getTagUrl(), 0);
            }
        }
    }
}
