/*
 * Lists doll records as rows inflated from one layout with a cover, a title and a creation time.
 * The RecyclerView overrides pass straight to the public createRecordHolder and bindRecordHolder.
 * bindRecordHolder casts the item to DollRecord and hands it to the holder's bind before the base
 * class binding runs.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.data.bean.DollRecord;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class DollRecordAdapter extends BaseRecyclerAdapter {

    private Context context;

    public DollRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecordHolder((DollRecordViewHolder) holder, position);
    }

    public DollRecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView adds the row itself and the params match
        // the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_exprss_doll_record_item, parent, false);
        return new DollRecordViewHolder(itemView);
    }

    /**
     * The item must be a DollRecord; any other type fails the cast. A null item reaches bind and
     * throws on its first call.
     */
    public void bindRecordHolder(DollRecordViewHolder holder, int position) {
        holder.bind((DollRecord) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    /**
     * Inner class so bind can reach the adapter's context for ImageLoader.
     */
    public class DollRecordViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleView;
        private TextView createTimeView;

        public DollRecordViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            createTimeView = (TextView) itemView.findViewById(R.id.create_time);
        }

        /**
         * Records without a doll clear the holder, so a recycled holder does not keep the
         * image and texts of the earlier record it showed.
         */
        public void bind(DollRecord dollRecord) {
            if (dollRecord.getDoll() != null) {
                // The cover goes through ImageLoader with goods_default as its placeholder, while
                // the else branch sets that same drawable directly.
                ImageLoader.load(context, coverImage, dollRecord.getDoll().getCover(), R.drawable.goods_default);
                titleView.setText(dollRecord.getDoll().getTitle());
                createTimeView.setText(dollRecord.getCreateTime());
            } else {
                coverImage.setImageResource(R.drawable.goods_default);
                titleView.setText(null);
                createTimeView.setText(null);
            }
        }
    }
}
