/*
 * Shows saved recipients with name, formatted phone and full address. Taps on each row's modify
 * button go to an optional RecipientActionListener, together with the row's position and
 * Recipients object. Selected recipients get the primary color on name and phone. Items come from
 * the base adapter's list, which is either passed to the second constructor or left to the base
 * class by the first.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.Recipients;
import com.alreza.live.mirror.R;
import com.alreza.live.util.NumberParser;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

import java.util.List;

public class RecipientsAdapter extends BaseRecyclerAdapter<Recipients, RecyclerView.ViewHolder> {

  private Context context;
  private RecipientActionListener listener;

  public RecipientsAdapter(Context context) {
    this.context = context;
  }

  public RecipientsAdapter(Context context, List<Recipients> recipientsList) {
    super(recipientsList);
    this.context = context;
  }

  /**
   * May be null; modify taps are then ignored.
   */
  public void setListener(RecipientActionListener listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_recipients_item, parent, false);
    return new RecipientViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RecipientViewHolder itemHolder = (RecipientViewHolder) holder;
    itemHolder.bind(position, getItem(position));
    super.onBindViewHolder(holder, position);
  }

  /**
   * Callback for the modify button; it receives the position and object captured when the row was
   * last bound.
   */
  public interface RecipientActionListener {
    void onModifyClick(int position, Recipients recipients);
  }

  public class RecipientViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private View modifyButton;

    public RecipientViewHolder(View itemView) {
      super(itemView);
      nameText = (TextView) itemView.findViewById(R.id.name);
      phoneText = (TextView) itemView.findViewById(R.id.phone);
      addressText = (TextView) itemView.findViewById(R.id.address);
      modifyButton = itemView.findViewById(R.id.btn_modify);
    }

    public void bind(final int position, final Recipients recipients) {
      nameText.setText(recipients.getName());
      phoneText.setText(NumberParser.formatPhone(recipients.getPhone()));
      addressText.setText(recipients.getFullAddress());
      // A new listener replaces the old one on each bind, so a recycled holder reports its current
      // position and recipient, not those of an earlier row.
      modifyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onModifyClick(position, recipients);
          }
        }
      });

      // Both branches set the colors, so a recycled holder drops any selection color it showed for
      // another row.
      if (recipients.isSelected()) {
        nameText.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
        phoneText.setTextColor(ResourceUtils.getColor(R.color.color_primary_2));
      } else {
        nameText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
        phoneText.setTextColor(ResourceUtils.getColor(R.color.text_color_black));
      }
    }
  }
}
