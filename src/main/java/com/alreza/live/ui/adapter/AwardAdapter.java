/*
 * Shows AwardItem entries in a RecyclerView. onCreateViewHolder inflates layout_award_item through
 * createItemViewHolder, and onBindViewHolder casts the holder and passes the item to
 * AwardViewHolder.bind. bind sets the icon, title and tag before the base adapter's own binding
 * runs.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.data.bean.AwardItem;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class AwardAdapter extends BaseRecyclerAdapter {

  private Context context;
  private LayoutInflater inflater;

  public AwardAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public AwardViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.layout_award_item, parent, false);
    return new AwardViewHolder(itemView);
  }

  /**
   * Binds the item first, then calls the base class onBindViewHolder, so its handling still runs
   * for every row.
   */
  public void bindItem(AwardViewHolder holder, int position) {
    AwardItem item = (AwardItem) getItem(position);
    holder.bind(item);
    super.onBindViewHolder(holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((AwardViewHolder) holder, position);
  }

  /**
   * Non-static, so bind can use the adapter's context for image loading.
   */
  public class AwardViewHolder extends RecyclerView.ViewHolder {

    private ImageView iconView;
    private ImageView tagView;
    private TextView titleView;

    public AwardViewHolder(View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.icon);
      tagView = (ImageView) itemView.findViewById(R.id.tag);
      titleView = (TextView) itemView.findViewById(R.id.title);
    }

    public void bind(AwardItem item) {
      // An empty icon URL falls back to the item's local resource; otherwise the URL is loaded
      // with the coin icon as placeholder.
      if (TextUtils.isEmpty(item.getIconUrl())) {
        iconView.setImageResource(item.getIconRes());
      } else {
        ImageLoader.loadImage(context, iconView, item.getIconUrl(),
            R.drawable.ic_wallet_coin);
      }
      titleView.setText(item.getTitle());
      // Visibility is set in both cases, so a recycled row never keeps a stale tag.
      tagView.setVisibility(item.isPresent() ? View.VISIBLE : View.GONE);
    }
  }
}
