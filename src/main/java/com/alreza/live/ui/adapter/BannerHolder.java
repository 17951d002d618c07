/*
 * Supplies the page view for a banner carousel: createView inflates the item layout and keeps its
 * image view, then UpdateUI loads each banner's image URL into that view with rounded corners and
 * a default drawable as placeholder.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.BannerInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

public class BannerHolder implements Holder<BannerInfo> {

    private ImageView bannerImage;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner_item, null);
        bannerImage = (ImageView) view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo data) {
        // The corner radius dimension is read as a float and truncated to whole pixels before it
        // reaches the loader.
        ImageLoader.loadRounded(context, bannerImage, data.getImageUrl(), R.drawable.banner_default,
                ((int) ResourceUtils.getDimension(R.dimen.main_corner_radius)));
    }
}
