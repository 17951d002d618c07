/*
 * Lists doll rooms, each row inflated from one layout that shows a cover, an optional tag image, a
 * title, a price, the room status and a discount block with a countdown. Binding a discounted doll
 * registers it with CampaignTimerManager. updateCountDown takes a room id with a minute and
 * second, stores them in the matching Doll items and redraws any visible row. Because bindDoll
 * reads the stored minute and second back, a row that is rebound later shows the latest time. When
 * a countdown reaches 0:00, an EventBus Marker is posted.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.util.Logger;
import com.alreza.live.base.widget.ListFooterLayout;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.event.Marker;
import com.alreza.live.manager.CampaignTimerManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.DiscountCountDownTextView;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DollAdapter extends BaseRecyclerAdapter {
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_DOLL = 2;
    private Context context;

    private ListFooterLayout.Status footerStatus;
    private ListFooterLayout.RetryListener footerListener;

    public DollAdapter(Context context, List<Doll> data) {
        super(data);
        this.context = context;
    }

    public DollAdapter(Context context) {
        this.context = context;
    }

    /**
     * Routes lookups through getDoll's cast, so an item that is not a Doll fails here with
     * ClassCastException.
     */
    @Nullable
    @Override
    public Object getItem(int position) {
        return getDoll(position);
    }

    public void setFooterListener(ListFooterLayout.RetryListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so onCreateViewHolder never branches and always
        // inflates the doll layout.
        return TYPE_DOLL;
    }

    @Override
    public int getItemCount() {
        int innerCount = super.getItemCount();
        return innerCount;
    }

    @Nullable
    public Doll getDoll(int position) {
        return (Doll) super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the RecyclerView add the view itself
        // while keeping the layout params that match the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_doll_list_item, parent, false);
        return new DollViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DollViewHolder) holder).bindDoll(getDoll(position));
        // Runs after bindDoll, so the base class binding sees a row that is already filled.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Scans the whole list instead of stopping at the first match, so every item with this id is
     * updated. The size is read once and data is indexed directly, so the list must not shrink
     * during the loop. A row that is off screen has no holder here and picks up the stored time on
     * its next bind. Example: roomId 7 with 0 and 0 hides a visible row's discount block, clears
     * its strike-through and posts one Marker.
     */
    public void updateCountDown(int roomId, int mintue, int second, RecyclerView recyclerView) {
        int size = data.size();
        Logger.log("testAdapter", "updateCampaignCountDown===size=" + mintue + " " + second);
        for (int i = 0; i < size; i++) {
            Doll doll = (Doll) data.get(i);
            // Dolls with no seconds left are skipped. Matching rooms after them are still
            // updated, so the order of the list does not matter here.
            if (doll.getLeftSeconds() <= 0) {
                continue;
            }
            if (doll.getId() == roomId) {
                doll.setCurrMinute(mintue);
                doll.setCurrSecond(second);
                // The lookup uses adapter position i, which matches the data index because every
                // item is one row.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && (holder instanceof DollAdapter.DollViewHolder)) {
                    ((DollViewHolder) holder).refreshCountDown(roomId, mintue, second);
                }
                // Posted whether or not the row is visible, once for each matching doll whose
                // stored leftSeconds is still positive.
                if (mintue == 0 && second == 0) {
                    EventBus.getDefault().post(new Marker());
                }
            }
        }
    }

    /**
     * Inner class so bindDoll can use the adapter's context for ImageLoader and string resources.
     */
    public class DollViewHolder extends RecyclerView.ViewHolder {
        public ImageView tagImage;   //tag标签
        public ImageView coverImage; //图片
        public TextView nameView;
        public TextView priceView;
        public TextView statusView;
        public View discountLayout;
        public TextView discountPriceView;
        public DiscountCountDownTextView countDownView;

        public DollViewHolder(View itemView) {
            super(itemView);
            tagImage = (ImageView) itemView.findViewById(R.id.tag_img);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            nameView = (TextView) itemView.findViewById(R.id.name);
            priceView = (TextView) itemView.findViewById(R.id.price);
            statusView = (TextView) itemView.findViewById(R.id.status);
            discountLayout = itemView.findViewById(R.id.rli_discount_layout);
            discountPriceView = (TextView) itemView.findViewById(R.id.rli_discount_price);
            countDownView = (DiscountCountDownTextView) itemView.findViewById(R.id.rli_discount_time);
        }

        /**
         * At exactly 0:00 the discount block is hidden and every paint flag is cleared, which also
         * drops anti-aliasing. Any other pair, such as 2 and 15, shows the block and strikes
         * through the normal price.
         */
        public void refreshCountDown(int roomId, int mintue, int second){
            countDownView.setCountDown(mintue, second);
            if (mintue == 0 && second == 0) {
                this.discountLayout.setVisibility(View.GONE);
                this.priceView.getPaint().setFlags(0);
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so strike-through and anti-alias have to be
                // given together.
                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                priceView.getPaint().setAntiAlias(true);   //抗锯齿
            }
        }

        /**
         * Runs on every bind, and each branch sets every view it touches in both states, so a
         * recycled row keeps nothing from its earlier doll.
         */
        public void bindDoll(Doll doll) {
            if (TextUtils.isEmpty(doll.getCover())) {
                coverImage.setImageResource(R.drawable.goods_default);
            } else {
                ImageLoader.load(context, coverImage, doll.getCover(), R.drawable.goods_default);
            }

            if (TextUtils.isEmpty(doll.getTag())) {
                tagImage.setVisibility(View.GONE);
            } else {
                tagImage.setVisibility(View.VISIBLE);
                ImageLoader.load(context, tagImage, doll.getTag(), 0);
            }

            nameView.setText(doll.getTitle());
            priceView.setText(context.getString(R.string.price_format, doll.getRoomPrice()));

            // All three must hold: the doll is flagged as discounting, it has seconds left and its
            // campaign price is positive. A doll with leftSeconds 0 or a campaign price of 0 takes
            // the else branch. addCampaign is called again each time a qualifying row is bound.
            if (doll.getIsDiscounting() && doll.getLeftSeconds() > 0 && doll.getCampaignPrice() > 0) {
                //是否有优惠活动,开启定时器
                CampaignTimerManager.getInstance().addCampaign(doll.getId(), doll.getLeftSeconds());
                discountLayout.setVisibility(View.VISIBLE);
                discountPriceView.setText(String.valueOf(doll.getCampaignPrice()));
                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                priceView.getPaint().setAntiAlias(true);   //抗锯齿
            } else {
                discountLayout.setVisibility(View.GONE);
                priceView.getPaint().setFlags(0);
            }
            // The stored minute and second then decide the final state of the discount block and
            // the price strike. A 0:00 pair hides the block and any other pair shows it, whatever
            // the branch above chose.
            refreshCountDown(doll.getId(), doll.getCurrMinute(), doll.getCurrSecond());

            // Status codes map as 1 to gaming, 0 to idle, 2 to maintained and 10 to offline, and
            // any other value shows the unknown text. Codes 2 and 10 and unknown values all share
            // the disabled background.
            if (1 == doll.getStatus()) {
                statusView.setText(context.getString(R.string.room_status_gaming));
                statusView.setBackgroundResource(R.drawable.bg_status_gaming);
            } else if (doll.getStatus() == 0) {
                statusView.setText(context.getString(R.string.room_status_idle));
                statusView.setBackgroundResource(R.drawable.bg_status_idle);
            } else if (2 == doll.getStatus()) {
                statusView.setText(context.getString(R.string.room_status_maintained));
                statusView.setBackgroundResource(R.drawable.bg_status_disable);
            } else if (10 == doll.getStatus()) {
                statusView.setText(context.getString(R.string.room_status_offline));
                statusView.setBackgroundResource(R.drawable.bg_status_disable);
            } else {
                statusView.setText(context.getString(R.string.room_status_unknow));
                statusView.setBackgroundResource(R.drawable.bg_status_disable);
            }
        }
    }
}
