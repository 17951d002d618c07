/*
 * Shows a list in which every item is a bare ImageView, filled from a source object that each
 * subclass pulls out of its item. onCreateViewHolder builds the ImageView and lets subclasses
 * adjust it through configureImageView before wrapping it in an ImageHolder. onBindViewHolder
 * casts the item to T, asks getImageSource for the source and passes it to ImageHolder.setImage,
 * along with the circular flag and placeholder fixed at construction. The constructors chain down
 * to the one that takes a Drawable.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public abstract class BaseImageAdapter<T> extends BaseRecyclerAdapter {
    protected Context context;
    private boolean circular;
    private Drawable placeholder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder) holder, position);
    }

    public BaseImageAdapter(Context context) {
        this(context, false);
    }

    public BaseImageAdapter(Context context, boolean circular) {
        this(context, circular, 0);
    }

    /**
     * The resource id is resolved once here, so every item bound by this adapter shares the same
     * placeholder Drawable instance.
     */
    public BaseImageAdapter(Context context, boolean circular, int placeHolderId) {
        this(context, circular, ResourceUtils.getDrawable(placeHolderId));
    }

    public BaseImageAdapter(Context context, boolean circular, Drawable placeHolder) {
        this.context = context;
        this.circular = circular;
        this.placeholder = placeHolder;
    }

    public void bindHolder(ImageHolder holder, int position) {
        // T is erased, so this cast checks nothing; an item of the wrong type fails inside the
        // subclass's getImageSource instead.
        holder.setImage(getImageSource((T) getItem(position)), circular, placeholder);
        super.onBindViewHolder(holder, position);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(context);
        configureImageView(iv);
        return new ImageHolder(iv);
    }

    /**
     * Hook called once for each newly created ImageView, before it is wrapped in a holder; the
     * default leaves the view unchanged.
     */
    protected void configureImageView(ImageView imageView) {

    }

    protected abstract Object getImageSource(T t);

    public static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }

        /**
         * Strings go through ImageLoader with the placeholder, round or plain as the flag says.
         * Bitmaps and Drawables are set directly and ignore both the flag and the placeholder. Any
         * other source, including null, leaves the view showing whatever it showed before.
         */
        public void setImage(Object imageSrc, boolean circular, Drawable placeholder) {
            if (imageSrc instanceof String) {
                if (circular) {
                    ImageLoader.loadCircular(imageView.getContext(), imageView, (String) imageSrc, placeholder);
                } else {
                    ImageLoader.loadWithPlaceholder(imageView.getContext(), imageView, (String) imageSrc, placeholder);
                }
            } else if (imageSrc instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) imageSrc);
            } else if (imageSrc instanceof Drawable) {
                imageView.setImageDrawable((Drawable) imageSrc);
            }
        }
    }
}
