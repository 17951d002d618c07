/*
 * Shows a list of caught records, each with avatar, nickname, time and a fixed seal label.
 * onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindItemHolder, which
 * inflate the row and fill it from the CaughtRecord at the position. Tapping a row's avatar or
 * name opens the doll activity for that record's user, but only after the ClickGuard set through
 * setGuard has been consulted.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.activity.MyDollActivity;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class CaughtRecordAdapter extends BaseRecyclerAdapter {

    private ClickGuard guard;

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createItemHolder.
        bindItemHolder((CaughtRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CaughtRecordAdapter(Context context) {
        this.context = context;
    }

    public void setGuard(ClickGuard guard) {
        this.guard = guard;
    }

    public CaughtRecordViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_caught_record_item, parent, false);
        return new CaughtRecordViewHolder(view);
    }

    public void bindItemHolder(CaughtRecordViewHolder holder, int position) {
        // Fills the views first, then hands the holder to the base class's own binding.
        holder.bind((CaughtRecord) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    /**
     * Asked on each tap; returning true suppresses opening the doll list.
     */
    public interface ClickGuard {
        boolean shouldBlockClick();
    }

    // Opens the doll list of the given user unless the guard blocks it.
    private class RecordClickListener implements View.OnClickListener {
        private int uid;

        public RecordClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // With no guard set the condition is false, so a tap opens nothing; a guard must be
            // installed and must return false for the activity to start.
            if (guard != null && !guard.shouldBlockClick()) {
                Intent intent = MyDollActivity.newIntent(context, uid);
                context.startActivity(intent);
            }
        }
    }

    public class CaughtRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private ImageView labelView;
        private TextView nameView;
        private TextView timeView;

        public CaughtRecordViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            labelView = (ImageView) itemView.findViewById(R.id.label);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }

        public void bind(CaughtRecord caughtRecord) {
            ImageLoader.loadAvatar(context, avatarView, caughtRecord.getAvatar(), R.drawable.avatar_default);
            nameView.setText(caughtRecord.getNickName());
            timeView.setText(caughtRecord.getTime());

            labelView.setImageResource(R.drawable.ic_seal);

            // A new listener is made on each bind so a recycled row carries the uid of the record
            // it now shows, not the one it showed before.
            RecordClickListener clickListener = new RecordClickListener(caughtRecord.getUid());
            avatarView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }
    }
}
