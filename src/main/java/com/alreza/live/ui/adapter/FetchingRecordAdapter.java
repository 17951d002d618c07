/*
 * Lists fetching records, each row showing the doll's cover and title, the record's creation time
 * and a status text. The wording and colour of that text come from RecordStatusProvider. Item
 * lookup goes through getFetchingRecord, which casts the base item. Binding fills the holder's
 * views before the base class binding runs, and every position uses one inflated layout.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.widget.ListFooterLayout;
import com.alreza.live.data.provider.RecordStatusProvider;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.data.bean.FetchingRecord;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.List;

public class FetchingRecordAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    private Context context;

    private ListFooterLayout.Status footerStatus;
    private ListFooterLayout.RetryListener footerListener;

    public FetchingRecordAdapter(Context context, List<FetchingRecord> dataList) {
        super(dataList);
        this.context = context;
    }

    public FetchingRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the same object as getFetchingRecord; a position that holds a non-FetchingRecord
     * item fails the cast.
     */
    @Nullable
    @Override
    public Object getItem(int position) {
        return getFetchingRecord(position);
    }

    public void setFooterListener(ListFooterLayout.RetryListener footerListener) {
        this.footerListener = footerListener;
    }


    @Override
    public int getItemViewType(int position) {
        // One value is returned for every position, so onCreateViewHolder ignores viewType and
        // always inflates the record layout.
        return TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return count;
    }

    @Nullable
    public FetchingRecord getFetchingRecord(int position) {
        return (FetchingRecord) super.getItem(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // params still match the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_fetching_record_item, parent, false);
        return new FetchingRecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FetchingRecordViewHolder) holder).bind(getFetchingRecord(position));
        // Runs after bind, so the base class binding sees a filled row.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Inner class so bind can use the adapter's context for ImageLoader.
     */
    public class FetchingRecordViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView titleView;
        public TextView timeView;
        public TextView statusText;

        public FetchingRecordViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.fri_cover);
            this.statusText = (TextView) itemView.findViewById(R.id.fri_right);
            this.titleView = (TextView) itemView.findViewById(R.id.fri_title);
            this.timeView = (TextView) itemView.findViewById(R.id.fri_create_time);
        }

        /**
         * The record and its doll must both be non-null, because getDoll() is dereferenced with no
         * check.
         */
        public void bind(FetchingRecord record) {
            Doll doll = record.getDoll();

            // A null or empty cover sets goods_default directly instead of calling ImageLoader,
            // which also replaces any image a recycled row was still showing.
            if (TextUtils.isEmpty(doll.getCover())) {
                coverImage.setImageResource(R.drawable.goods_default);
            } else {
                ImageLoader.load(context, coverImage, doll.getCover(), R.drawable.goods_default);
            }

            titleView.setText(doll.getTitle());
            timeView.setText(record.getCreateTime());

            // The style comes from the provider's single instance, keyed by the record's status.
            // Both text and colour are set on every bind, so a recycled row keeps no earlier
            // status.
            RecordStatusProvider.RecordStatusStyle statusStyle = RecordStatusProvider.getInstance().getStatusStyle(record.getStatus());

            statusText.setText(statusStyle.getText());
            statusText.setTextColor(statusStyle.getTextColor());
        }
    }
}
