/*
 * Shows Purchase items in a RecyclerView in two layouts, chosen by each item's getType(): 0
 * selects the coin-amount row and any other value selects the VIP row. The RecyclerView overrides
 * pass work to createHolder and bindViewHolder. Each holder keeps the view type it was built with,
 * and bind() branches on it to fill type-specific views before setting the coins, price,
 * description and cover image. The placeholder container is shown again on every bind and is
 * hidden only when the cover image loads.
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
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.Purchase;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class RechargeAmountAdapter extends BaseRecyclerAdapter {

    /**
     * Set only by the constructor and used both to inflate rows and to load images in the holders.
     */
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter makes comes from createHolder.
        bindViewHolder((AmountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RechargeAmountAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a Purchase. The returned type is the viewType that createHolder and
        // the holder's bind() branch on.
        return ((Purchase) getItem(position)).getType();
    }

    public AmountViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // Only 0 gets the amount layout. Types 1, 2 and any other value all get the VIP layout,
        // but bind() styles only 1 and 2.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_recharge_amount_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.view_purchase_vip_item, parent, false);
        }
        return new AmountViewHolder(view, viewType);
    }

    public void bindViewHolder(AmountViewHolder holder, int position) {
        holder.bind((Purchase) getItem(position));
        // The base adapter's binding runs after bind(), so the row is already filled when it runs.
        super.onBindViewHolder(holder, position);
    }

    public class AmountViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fixed for the holder's life. RecyclerView reuses a holder only for items of the same
         * view type, so this matches the bound item's getType().
         */
        private int type;
        private TextView tips;
        private TextView title;
        private TextView coins;
        private TextView price;
        private TextView description;
        private ImageView image;
        private ImageView cover;
        private ImageView tagImage;
        private View defaultContainer;
        private View top;

        public AmountViewHolder(View view, int viewType) {
            super(view);
            this.type = viewType;
            image = (ImageView) view.findViewById(com.geetest.sdk.R.id.image);
            coins = (TextView) view.findViewById(R.id.coins);
            price = (TextView) view.findViewById(R.id.price);
            description = (TextView) view.findViewById(R.id.description);
            cover = (ImageView) view.findViewById(R.id.cover);
            defaultContainer = view.findViewById(R.id.default_container);
            // Only the views of the inflated layout are looked up. For type 0, tips, top and title
            // stay null; for other types, tagImage stays null. bind() reads each of them only in
            // the matching branch.
            if (viewType == 0) {
                tagImage = (ImageView) view.findViewById(R.id.tag_img);
            } else {
                tips = (TextView) view.findViewById(R.id.tips);
                top = view.findViewById(com.geetest.sdk.R.id.top);
                title = (TextView) view.findViewById(com.geetest.sdk.R.id.title);
            }
        }

        public void bind(Purchase purchase) {
            if (type == 0) {
                // Hidden with GONE when there is no tag URL, so a recycled row does not keep the
                // previous item's tag. TextUtils.isEmpty treats null and "" the same.
                if (!TextUtils.isEmpty(purchase.getTagUrl())) {
                    tagImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, tagImage, purchase.getTagUrl(), 0);
                } else {
                    tagImage.setVisibility(View.GONE);
                }
                // With no image URL, a gold icon picked by coin tier is shown; the same icon is
                // also the loader's placeholder.
                if (TextUtils.isEmpty(purchase.getImage())) {
                    image.setImageDrawable(ResourceUtils.getDrawable(getIconRes(purchase)));
                } else {
                    ImageLoader.loadImage(context, image, purchase.getImage(), getIconRes(purchase));
                }
            } else if (type == 1) {
                tips.setText(purchase.getTips());
                tips.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
                top.setBackground(ResourceUtils.getDrawable(R.drawable.bg_red_solid_up_5dp));
                defaultContainer.setBackground(ResourceUtils.getDrawable(R.drawable.bg_red_stroke_5dp));
                title.setText(R.string.vip_week_title);
            } else if (type == 2) {
                tips.setText(purchase.getTips());
                tips.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
                top.setBackground(ResourceUtils.getDrawable(R.drawable.bg_blue_solid_up_5dp));
                defaultContainer.setBackground(ResourceUtils.getDrawable(R.drawable.bg_blue_stroke_5dp));
                title.setText(R.string.vip_month_title);
            }
            // Coins and price are formatted into label strings, not set as raw numbers.
            coins.setText(ResourceUtils.getString(R.string.label_balance, purchase.getCoins()));
            price.setText(ResourceUtils.getString(R.string.label_price, purchase.getPrice()));
            description.setText(purchase.getDescription());
            // Reset to VISIBLE on each bind, so a recycled row shows the placeholder until the new
            // cover arrives. On success the listener switches it to INVISIBLE, which keeps its
            // layout space.
            defaultContainer.setVisibility(View.VISIBLE);

            // The placeholder container is hidden once the cover image has loaded
            ImageLoader.loadImage(context, cover, purchase.getImage(), 0, new ImageLoader.ImageLoadListener() {

                @Override
                public void onLoaded(Drawable drawable) {
                    defaultContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadFailed() {
                    defaultContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        private int getIconRes(Purchase purchase) {
            // Coin tiers: below 250 gives gold1, 250 to 999 gives gold2, and 1000 or more gives
            // gold3. For example, 500 coins gives gold2 and exactly 1000 gives gold3.
            return purchase.getCoins() < 250 ? R.drawable.ic_recharge_gold1 : (purchase.getCoins() < 1000 ? R.drawable.ic_recharge_gold2 : R.drawable.ic_recharge_gold3);
        }
    }
}
