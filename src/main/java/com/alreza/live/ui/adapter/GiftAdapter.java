/*
 * Lists purchased gifts as rows with a cover image and an optional tag image. After setImageWidth
 * is given a positive width, each cover is resized to that width once it loads, with a height that
 * keeps the loaded drawable's aspect ratio. With the default width of 0, the layout's own size is
 * kept. The width is read when each load finishes, so a call applies to covers that finish loading
 * after it.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreza.live.base.util.Logger;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class GiftAdapter extends BaseRecyclerAdapter {

    private Context context;
    private int imageWidth;

    public GiftAdapter(Context context) {
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGiftHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGiftHolder((GiftViewHolder) holder, position);
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public GiftViewHolder createGiftHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_gift_item,parent,false);
        return new GiftViewHolder(view);
    }

    public void bindGiftHolder(GiftViewHolder holder, int position) {
        // The item must be a Purchase, and the base binding runs only after the holder has started
        // its image loads.
        holder.bind((Purchase) getItem(position));
        super.onBindViewHolder(holder,position);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private ImageView tagImage;

        public GiftViewHolder(View itemView) {
            super(itemView);
            coverImage= (ImageView) itemView.findViewById(R.id.cover);
            tagImage=(ImageView)itemView.findViewById(R.id.tag);
        }

        public void bind(Purchase purchase){
            // The anonymous listener captures this holder, so a load that finishes after the
            // holder was rebound still resizes this holder's coverImage.
            ImageLoader.loadWithListener(context, coverImage, purchase.getImage(), R.drawable.goods_default, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    if (imageWidth > 0) {
                        int width = imageWidth;
                        // Integer math multiplies before dividing: a width of 300 with a 400x600
                        // drawable gives 300 * 600 / 400 = 450.
                        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                        // The existing params object is changed in place and set back, so the view
                        // requests a new layout.
                        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                        Logger.logFormat("View size [%dx%d], Image size [%dx%d]", width, height, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        layoutParams.width = width;
                        layoutParams.height = height;
                        coverImage.setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onLoadFailed() {

                }
            });

            // The tag is hidden when there is no tag URL and shown again otherwise, so a recycled
            // row never keeps the wrong tag visibility.
            if (TextUtils.isEmpty(purchase.getTagUrl())) {
                tagImage.setVisibility(View.GONE);
            } else {
                tagImage.setVisibility(View.VISIBLE);
                ImageLoader.load(context, tagImage, purchase.getTagUrl(), 0);
            }
        }
    }
}
