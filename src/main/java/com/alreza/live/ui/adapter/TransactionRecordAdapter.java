/*
 * Lists transaction records of any type T and takes all text from a TransactionRecordFormatter.
 * The adapter inflates layout_transaction_record_item for each row.
 * TransactionRecordViewHolder.bind then reads the title, creation time and a signed integer from
 * the formatter for each item. The integer from getItemId is shown in the coins view with a sign
 * and color.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.mirror.R;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class TransactionRecordAdapter<T> extends BaseRecyclerAdapter {

  private Context context;
  private TransactionRecordFormatter formatter;

  public TransactionRecordAdapter(Context context, TransactionRecordFormatter<T> formatter) {
    this.context = context;
    this.formatter = formatter;
  }

  public TransactionRecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_transaction_record_item, parent, false);
    return new TransactionRecordViewHolder(itemView);
  }

  public void bindItem(final TransactionRecordViewHolder holder, final int position) {
    // The base list is untyped, so items are cast to T; they must match what the formatter
    // accepts.
    T item = (T) getItem(position);
    holder.bind(item, formatter);
    super.onBindViewHolder(holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((TransactionRecordViewHolder) holder, position);
  }

  public interface TransactionRecordFormatter<T> {
    int getItemId(T item);

    String getTitle(T item);

    String getCreateTime(T item);
  }

  /**
   * Static, so the formatter is passed into bind rather than read from the adapter.
   */
  public static class TransactionRecordViewHolder<T> extends RecyclerView.ViewHolder {

    private TextView titleView;
    private TextView createTimeView;
    private TextView coinsView;

    public TransactionRecordViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.title);
      createTimeView = (TextView) itemView.findViewById(R.id.create_time);
      coinsView = (TextView) itemView.findViewById(R.id.coins);
    }

    public void bind(T item, TransactionRecordFormatter formatter) {
      titleView.setText(formatter.getTitle(item));
      createTimeView.setText(formatter.getCreateTime(item));
      int itemId = formatter.getItemId(item);

      // Zero and positive values get a plus sign in the amount color, and negatives keep their own
      // minus in black: 5 shows +5, 0 shows +0, and -3 shows -3.
      if (itemId >= 0) {
        coinsView.setText("+" + itemId);
        coinsView.setTextColor(ResourceUtils.getColor(R.color.text_color_amount));
      } else {
        coinsView.setText(String.valueOf(itemId));
        coinsView.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
      }
    }
  }
}
