/*
 * Makes every image item a square with sides of size pixels by overriding BaseImageAdapter's
 * configureImageView hook. The constructors mirror the base ones and add the side length.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alreza.live.base.util.ResourceUtils;

public abstract class FixedSizeImageAdapter<T> extends BaseImageAdapter<T> {
    protected int size;

    public FixedSizeImageAdapter(Context context, int size) {
        this(context, size, false);
    }

    public FixedSizeImageAdapter(Context context, int size, boolean circular) {
        this(context, size, circular, 0);
    }

    public FixedSizeImageAdapter(Context context, int size, boolean circular, int placeHolderId) {
        this(context, size, circular, ResourceUtils.getDrawable(placeHolderId));
    }

    public FixedSizeImageAdapter(Context context, int size, boolean circular, Drawable placeHolder) {
        super(context, circular, placeHolder);
        this.size = size;
    }

    @Override
    protected void configureImageView(ImageView imageView) {
        // Width and height both take size, so a value of 120 gives every item a 120 by 120 pixel
        // box.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }
}
