/*
 * Supplies one banner page's view: createView builds a bare ImageView and keeps it, and UpdateView
 * loads the item's string into that same view with banner_default as the drawable argument, so
 * createView must run first.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

public class BannerImageHolder implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void UpdateView(Context context, int position, String data) {
        ImageLoader.load(context, imageView, data, R.drawable.banner_default);
    }
}
