/*
 * Renders Rank entries in layout_rank_item rows with rank number, name, money value and avatar.
 * The RankCategory fixed at construction picks the value's text color for every row. The base
 * adapter's binding runs before the holder is filled.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.Rank;
import com.alreza.live.data.bean.RankCategory;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class RankAdapter extends BaseRecyclerAdapter<Rank, RankAdapter.RankHolder> {
    private Context context;
    /**
     * Fixed for the adapter's lifetime; its type decides the value color in bind.
     */
    private RankCategory category;

    public RankAdapter(Context context, RankCategory category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Rank rank = getItem(position);
        holder.bind(rank, position);
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rank_item, parent, false);
        RankHolder holder = new RankHolder(view);
        return holder;
    }

    public class RankHolder extends RecyclerView.ViewHolder {
        private TextView order;
        private TextView nick;
        private TextView value;
        private ImageView avatar;

        public RankHolder(View view) {
            super(view);
            order = (TextView) view.findViewById(R.id.order);
            nick = (TextView) view.findViewById(R.id.nick);
            value = (TextView) view.findViewById(R.id.value);
            avatar = (ImageView) view.findViewById(R.id.avatar);
        }

        public void bind(Rank item, int position) {
            // Numbers go through String.valueOf so setText receives text, and an int is not taken
            // by TextView.setText as a string resource id.
            order.setText(String.valueOf(item.getRank()));
            nick.setText(item.getName());
            value.setText(String.valueOf(item.getMoney()));
            // Type 1 uses the amount color and type 2 the primary color; any other type keeps
            // whatever color the reused view already had.
            if (category.getType() == 1) {
                value.setTextColor(ResourceUtils.getColor(R.color.text_color_amount));
            } else if (category.getType() == 2) {
                value.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
            }
            ImageLoader.loadAvatar(context, avatar, item.getAvatar(), R.drawable.avatar_default);
        }
    }
}
