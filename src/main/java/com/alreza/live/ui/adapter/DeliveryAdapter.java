/*
 * Shows the user's doll orders as checkable rows for a delivery request. Each holder binds an
 * order's cover, title, creation time, checked state and gift tag, and for checked orders of doll
 * type 3 reveals a numeric field. The holder watches that field itself and writes each edit into
 * the extraText of the order it last bound, so the typed value lives on the order object and
 * outlasts the row being recycled.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.data.bean.MyDollOrder;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class DeliveryAdapter extends BaseRecyclerAdapter<MyDollOrder, RecyclerView.ViewHolder> {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder here is created by createHolder.
        bindHolder((DeliveryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DeliveryAdapter(Context context) {
        this.context = context;
    }

    public DeliveryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_delivery_item, parent, false);
        return new DeliveryViewHolder(view);
    }

    public void bindHolder(DeliveryViewHolder holder, int position) {
        holder.bind((MyDollOrder) getItem(position));
        super.onBindViewHolder(holder, position);
    }

    public class DeliveryViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        private ImageView coverView;
        private TextView titleView;
        private TextView tagView;
        private TextView createTimeView;
        private ImageView checkBox;

        private View extraContainer;
        private View inputContainer;
        private EditText editText;

        private MyDollOrder order;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            tagView = (TextView) itemView.findViewById(R.id.tag_tips);
            createTimeView = (TextView) itemView.findViewById(R.id.create_time);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);

            extraContainer = itemView.findViewById(R.id.extra_container);
            inputContainer = itemView.findViewById(R.id.virtual_input_container);
            // The edit text is looked up inside the input container, so the layout must nest it
            // there.
            editText = (EditText) inputContainer.findViewById(R.id.edit_text);

            // The watcher is registered once per holder, not per bind, so it follows whichever
            // order the holder is currently bound to.
            editText.addTextChangedListener(this);
        }

        public void bind(MyDollOrder myDollOrder) {
            // The order is stored before setText below runs, because setText fires
            // afterTextChanged, which writes into this field; storing it later would copy the text
            // into the previously bound order.
            this.order = myDollOrder;
            ImageLoader.load(context, coverView, myDollOrder.getDoll().getCover(), R.drawable.goods_default);
            titleView.setText(myDollOrder.getDoll().getTitle());
            createTimeView.setText(myDollOrder.getCreateTime());
            checkBox.setSelected(myDollOrder.isChecked());
            tagView.setVisibility(myDollOrder.isGift() ? View.VISIBLE : View.GONE);

            // Reset for recycled rows; only the type 3 branch shows it again, and hiding the outer
            // container also hides the input inside it.
            extraContainer.setVisibility(View.GONE);

            // Checked orders of type 3 ask for an extra numeric input.
            if (myDollOrder.isChecked() && myDollOrder.getDoll().getType() == 3) {
                extraContainer.setVisibility(View.VISIBLE);
                inputContainer.setVisibility(View.VISIBLE);

                // Restores the text typed earlier for this order; a null extraText shows an empty
                // field.
                editText.setText(myDollOrder.extraText);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for user edits and for the setText in bind alike; both write the field's
            // current text into the bound order.
            order.extraText = s.toString();
        }
    }

}
