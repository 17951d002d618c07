/*
 * Lists user shows, each with author avatar and name, content, verification time and a horizontal
 * strip of images. Every row holder builds its own nested image adapter, decorations and layout
 * manager once, and bind hands that adapter the show's image list. Taps on the row's click area go
 * to the base class's item click listener with the position remembered at the last bind.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.ShowDetail;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.DividerDecoration;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class ShowListAdapter extends BaseRecyclerAdapter<ShowDetail, RecyclerView.ViewHolder> {

    private Context context;
    private int imageSpacing;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ShowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ShowListAdapter(Context context) {
        this.context = context;

        // Read once here in pixels and used by ItemSpacingDecoration as the left gap between
        // images.
        imageSpacing = context.getResources().getDimensionPixelOffset(R.dimen.show_list_image_space);
    }

    public ShowViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_show_list_item, parent, false);
        return new ShowViewHolder(inflate);
    }

    public void bindItemHolder(ShowViewHolder holder, int position) {
        holder.bind((ShowDetail) getItem(position), position);
        super.onBindViewHolder(holder, position);
    }

    public class ShowViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView dateView;

        private RecyclerView imageList;
        private FixedSizeImageAdapter imageAdapter;

        private ShowDetail show;
        private int position;

        public ShowViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            dateView = (TextView) itemView.findViewById(R.id.date);

            imageList = (RecyclerView) itemView.findViewById(R.id.image_list);
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.show_list_image_size);

            // Each image view is switched to centre-crop scaling before the base
            // configureImageView runs.
            imageAdapter = new StringImageAdapter(context, imageSize) {
                @Override
                protected void configureImageView(ImageView view) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    super.configureImageView(view);
                }
            };
            imageList.setAdapter(imageAdapter);

            // This decoration adds imageSpacing to the left of every image but the first; the
            // DividerDecoration added below is applied as well.
            imageList.addItemDecoration(new ItemSpacingDecoration());
            imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            DividerDecoration dividerDecoration = new DividerDecoration(ResourceUtils.getColor(R.color.transparent),
                    DensityUtils.dp2px(5.0F), 0, 0);
            imageList.addItemDecoration(dividerDecoration);

            itemView.findViewById(R.id.click_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position field set in bind rather than a live adapter position and
                    // passes null for the other arguments; an item click listener must be set on
                    // the adapter before a tap.
                    getItemClickListener().onItemClick(null, position, null);
                }
            });
        }

        public void bind(ShowDetail show, int position) {
            this.show = show;

            nameView.setText(show.account.name);
            contentView.setText(show.showContent);
            ImageLoader.loadAvatar(context, avatarView, this.show.account.avatar, R.drawable.avatar_default);
            dateView.setText(show.verifyTime);

            // Hands the show's image list to the nested adapter on every bind.
            imageAdapter.replaceAll(show.showImages);

            // Kept for the click listener built in the constructor, which has no other way to know
            // which row it belongs to.
            this.position = position;
        }
    }

    // Spaces every image except the first one from its left neighbour.
    private class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns NO_POSITION, which is -1, for a view being removed;
            // that is not 0, so such a view still gets the left gap.
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                outRect.left = imageSpacing;
            }
        }
    }

}
