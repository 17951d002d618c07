/*
 * Lists RoomInfo rooms; each row shows a cover, an optional tag image, the terminal id, a queue
 * line and a status badge. onCreateViewHolder always inflates layout_room_list_item, and
 * getItemViewType reports VIEW_TYPE_ROOM for every position. onBindViewHolder casts the base item
 * to RoomInfo and hands it to RoomViewHolder.bind before the base class binding runs.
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
import com.alreza.live.data.bean.RoomInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.List;

public class RoomListAdapter extends BaseRecyclerAdapter {

  private static final int VIEW_TYPE_FOOTER = 1;
  private static final int VIEW_TYPE_ROOM = 2;

  private Context context;
  private ListFooterLayout.RetryListener loadMoreListener;
  private ListFooterLayout.Status footerStatus;

  public RoomListAdapter(Context context) {
    this.context = context;
  }

  public RoomListAdapter(Context context, List<RoomInfo> rooms) {
    super(rooms);
    this.context = context;
  }

  public void setLoadMoreListener(ListFooterLayout.RetryListener listener) {
    this.loadMoreListener = listener;
  }

  @Override
  public int getItemCount() {
    return super.getItemCount();
  }

  /**
   * Every position is a room row, so onCreateViewHolder can ignore the view type.
   */
  @Override
  public int getItemViewType(int position) {
    return VIEW_TYPE_ROOM;
  }

  /**
   * Narrows the base item to RoomInfo for bind.
   */
  @Nullable
  @Override
  public RoomInfo getItem(int position) {
    return (RoomInfo) super.getItem(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_room_list_item, parent, false);
    return new RoomViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RoomViewHolder roomHolder = (RoomViewHolder) holder;
    RoomInfo room = getItem(position);
    roomHolder.bind(room);
    super.onBindViewHolder(holder, position);
  }

  public class RoomViewHolder extends RecyclerView.ViewHolder {
    public TextView statusView;
    public ImageView tagImageView;
    public ImageView coverView;
    public TextView queueLengthView;
    public TextView terminalIdView;

    public RoomViewHolder(View itemView) {
      super(itemView);
      tagImageView = (ImageView) itemView.findViewById(R.id.tag_img);
      coverView = (ImageView) itemView.findViewById(R.id.cover);
      statusView = (TextView) itemView.findViewById(R.id.status);
      queueLengthView = (TextView) itemView.findViewById(R.id.queue_length);
      terminalIdView = (TextView) itemView.findViewById(R.id.rl_terminal_id);
    }

    /**
     * Every displayed field is set on each branch, so a recycled holder never keeps the previous
     * room's cover, tag, queue text or status.
     */
    public void bind(RoomInfo info) {
      int queueLength = 0;

      // An empty cover URL shows the default goods image directly; otherwise the URL is loaded
      // with that image as placeholder.
      if (TextUtils.isEmpty(info.getCover())) {
        coverView.setImageResource(R.drawable.goods_default);
      } else {
        ImageLoader
            .loadImage(context, coverView, info.getCover(), R.drawable.goods_default);
      }

      if (TextUtils.isEmpty(info.getTagImg())) {
        tagImageView.setVisibility(View.GONE);
      } else {
        tagImageView.setVisibility(View.VISIBLE);
        // The tag image is shown only when a tag URL exists, and it loads with placeholder 0.
        ImageLoader.loadImage(context, tagImageView, info.getTagImg(), 0);
      }


      // 设置终端靓号
      terminalIdView.setVisibility(View.VISIBLE);
      terminalIdView.setText(info.getTerminalId());

      // 如果预约人数大于0，那么不显示排队人数
      if (info.getLeft() <= 0) {
        // With no reserved slots (left 0 or below), the queue line shows the waiting count and is
        // hidden when nobody waits. For example, waiting 4 shows the queue-length text with 4.
        if (info.getWaiting() == 0) {
          queueLengthView.setVisibility(View.GONE);
        } else {
          queueLengthView.setVisibility(View.VISIBLE);
          queueLengthView.setText(context.getString(R.string.label_queue_length_format, info.getWaiting()));
        }
      }
      // 有预约人数,显示剩余（预购人数 - 1）个名额
      else {
        queueLengthView.setVisibility(View.VISIBLE);
        // With slots reserved, left minus one is shown: left 3 shows 2, and left 1 shows 0.
        queueLength = info.getLeft() - 1;
        if (queueLength < 0) {
          queueLength = 0;
        }
        queueLengthView.setText(context.getString(R.string.label_queue_left_length_format, queueLength));

      }
      // 队列长度等于或者大于1的时候显示"已预约"标签
      if (info.getLeft() >= 1) {
        // Reserved slots override the machine status: left 1 or more shows the subscribed badge
        // whatever getStatus returns.
        statusView.setText(context.getString(R.string.label_subscribed));
        statusView.setBackgroundResource(R.drawable.bg_status_subscribed);
      } else if (1 == info.getStatus()) {
        // Status codes map as 1 gaming, 0 idle, 2 maintained and 10 offline; any other code shows
        // the unknown label. Maintained, offline and unknown share the disabled background.
        statusView.setText(context.getString(R.string.room_status_gaming));
        statusView.setBackgroundResource(R.drawable.bg_status_gaming);
      } else if (info.getStatus() == 0) {
        statusView.setText(context.getString(R.string.room_status_idle));
        statusView.setBackgroundResource(R.drawable.bg_status_idle);
      } else if (2 == info.getStatus()) {
        statusView.setText(context.getString(R.string.room_status_maintained));
        statusView.setBackgroundResource(R.drawable.bg_status_disable);
      }else  if (10 == info.getStatus()){
        statusView.setText(context.getString(R.string.room_status_offline));
        statusView.setBackgroundResource(R.drawable.bg_status_disable);
      }
      else {
        statusView.setText(context.getString(R.string.room_status_unknow));
        statusView.setBackgroundResource(R.drawable.bg_status_disable);
      }
    }
  }
}
