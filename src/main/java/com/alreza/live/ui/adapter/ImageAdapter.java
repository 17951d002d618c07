/*
 * Shows a list of images given as strings, each item a bare ImageView stretched with FIT_XY. Glide
 * loads each string and keeps the source on disk. When a resource is ready, the holder resizes its
 * view to the RecyclerView's inner width and to a height that keeps the image's aspect ratio. The
 * RecyclerView passed to the constructor is read only for that width and its padding.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class ImageAdapter extends BaseRecyclerAdapter {
    private RecyclerView recyclerView;
    private Context context;

    public ImageAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageHolder((ImageViewHolder) holder, position);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // MATCH_PARENT and WRAP_CONTENT are only the starting size; resizeImage replaces both with
        // pixel values once the image is ready.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // FIT_XY stretches the drawable to the view box, and after the resize that box follows the
        // image's own proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return new ImageViewHolder(imageView);
    }

    public void bindImageHolder(ImageViewHolder holder, int position) {
        // Items must be Strings; any other type fails this cast.
        holder.loadImage((String) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(ImageView itemView) {
            super(itemView);
        }

        public void loadImage(String image) {
            ImageView imageView = (ImageView) itemView;
            // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk rather than the
            // transformed result.
            com.bumptech.glide.Glide.with(context)
                    .load(image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s,
                                com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's default behaviour
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            int resourceWidth = resource.getIntrinsicWidth();
                            int resourceHeight = resource.getIntrinsicHeight();
                            resizeImage(resourceWidth, resourceHeight);
                            // Returning false lets Glide still put the resource into the ImageView
                            // after the size has been changed.
                            return false;
                        }
                    })
                    .into(imageView);
        }

        // Fit the item to the list's content width, keeping the image's aspect ratio
        private void resizeImage(int resourceWidth, int resourceHeight) {
            // Resizes unless both sizes are 0. Example: a width of 1080 minus padding of 20 and 20
            // gives 1040, and an 800x600 image then gives 1040 * 600 / 800 = 780.
            if (resourceWidth != 0 || resourceHeight != 0) {
                ImageView imageView = (ImageView) itemView;
                // Read when each image becomes ready, so the value follows the RecyclerView's
                // current width and padding at that moment.
                int itemWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                int itemHeight = itemWidth * resourceHeight / resourceWidth;
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                // The same params object is modified and set back, which asks the item for a new
                // layout.
                lp.height = itemHeight;
                lp.width = itemWidth;
                imageView.setLayoutParams(lp);
            }
        }
    }
}
