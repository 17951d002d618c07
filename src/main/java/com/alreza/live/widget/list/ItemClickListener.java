/*
 * Callback for a row click, receiving the clicked view, its bound position and its holder.
 */
package com.alreza.live.widget.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ItemClickListener<VH extends RecyclerView.ViewHolder> {
    void onItemClick(View view, int position, VH holder);
}
