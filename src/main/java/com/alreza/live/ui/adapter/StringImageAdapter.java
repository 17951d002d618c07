/*
 * Shows strings as fixed-size square images, each string being its own image source; the
 * one-argument constructor sizes them by the horizontal_show_image_size dimension.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;

import com.alreza.live.mirror.R;

public class StringImageAdapter extends FixedSizeImageAdapter<String> {
    public StringImageAdapter(Context context) {
        this(context, context.getResources().getDimensionPixelSize(R.dimen.horizontal_show_image_size));
    }

    public StringImageAdapter(Context context, int size) {
        super(context, size);
    }

    @Override
    protected Object getImageSource(String s) {
        return s;
    }
}
