/*
 * Shows MyDollOrder items as rows of layout_my_doll_item with cover, title, creation time, a gift
 * tag and a status badge whose label and color come from the order's status code. Two methods
 * reach into holders currently attached to the RecyclerView. updateStatusVisibility shows or hides
 * the badge across a visible range, and markOrderConverted restyles the badge for one order id.
 * Both touch only on-screen views, so the next bind of a row restores the badge from the order's
 * own data.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.data.bean.UserInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class MyDollOrderAdapter extends BaseRecyclerAdapter<MyDollOrder, RecyclerView.ViewHolder> {
    private boolean enabled = true;
    private Context context;
    private UserInfo userInfo;

    public MyDollOrderAdapter(Context context, UserInfo userInfo, boolean enabled) {
        this.context = context;
        this.userInfo = userInfo;
        this.enabled = enabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyDollOrderHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_doll_item, parent, false);
        holder = new MyDollOrderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyDollOrderHolder) holder).bind(getItem(position));
        super.onBindViewHolder(holder, position);
    }

    /**
     * Clamps the range to the adapter. Nothing happens if first is past last or past the last
     * index, and last is cut to itemCount - 1. For example, with 5 items, first 3 and last 8, only
     * positions 3 and 4 are updated.
     */
    public void updateStatusVisibility(RecyclerView recyclerView, int visibility, int firstVisibleItem, int lastVisibleItem) {
        if (firstVisibleItem > lastVisibleItem) {
            return;
        }
        int itemCount = getItemCount();
        if (firstVisibleItem > itemCount - 1) {
            return;
        }
        if (lastVisibleItem > itemCount - 1) {
            lastVisibleItem = itemCount - 1;
        }
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // findViewHolderForAdapterPosition returns null for positions without an attached
            // holder, and those positions are skipped.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof MyDollOrderHolder) {
                MyDollOrderHolder gameHolder = (MyDollOrderHolder) holder;
                gameHolder.setStatusVisibility(visibility);
            }
        }
    }

    /**
     * Scans every item without stopping at the first match, so every order with this id gets the
     * converted label if its holder is attached; the MyDollOrder objects themselves are not
     * modified.
     */
    public void markOrderConverted(RecyclerView recyclerView, long orderId) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            MyDollOrder order = getItem(i);
            if (order.getId() == orderId) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof MyDollOrderHolder) {
                    MyDollOrderHolder gameHolder = (MyDollOrderHolder) holder;
                    gameHolder.markConverted();
                }
            }
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public class MyDollOrderHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView tag;
        private TextView createTime;
        private TextView status;


        public MyDollOrderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            tag = itemView.findViewById(R.id.tag);
            createTime = itemView.findViewById(R.id.create_time);
            status = itemView.findViewById(R.id.status);
        }

        public void bind(MyDollOrder order) {
            ImageLoader.loadImage(context, cover, order.getDoll().getCover(), R.drawable.goods_default);
            title.setText(order.getDoll().getTitle());
            createTime.setText(order.getCreateTime());
            // Visibility is reset on each bind, which undoes any earlier setStatusVisibility for
            // whatever row this holder showed before.
            status.setVisibility(View.VISIBLE);
            tag.setVisibility(order.isGift() ? View.VISIBLE : View.GONE);
            // Codes 2 to 7 each pick a label and badge color, and any other code leaves the text
            // and color from the holder's previous bind. Each branch casts the status view's
            // background to GradientDrawable, so the layout must give it one.
            if (order.getStatus() == 2) {
                status.setText(R.string.label_awarded);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_red));
            } else if (order.getStatus() == 3) {
                status.setText(R.string.label_convert);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_gray));
            } else if (order.getStatus() == 4) {
                status.setText(R.string.label_wait_ship);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_yellow));
            } else if (order.getStatus() == 5) {
                status.setText(R.string.label_wait_receipt);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_green));
            } else if (order.getStatus() == 6) {
                status.setText(R.string.label_deal);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_gray));
            } else if (order.getStatus() == 7) {
                status.setText(R.string.label_shown);
                ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_gray));
            }
        }

        public void setStatusVisibility(int visibility) {
            status.setVisibility(visibility);
        }

        /**
         * Applies the same label and gray badge that bind uses for status 3.
         */
        public void markConverted() {
            status.setText(R.string.label_convert);
            ((GradientDrawable) status.getBackground()).setColor(ResourceUtils.getColor(R.color.text_color_gray));
        }
    }
}
