/*
 * Lists goods bought with credits, showing a cover image, a title and a price. onCreateViewHolder
 * and onBindViewHolder route to createHolder and bindHolder, and the static holder's bind fills
 * the row from the CreditGoods item, taking its context from its own views instead of the adapter.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.data.bean.CreditGoods;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.widget.list.BaseRecyclerAdapter;

public class CreditGoodsAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CreditGoodsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CreditGoodsAdapter(Context context) {
        this.context = context;
    }

    public CreditGoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null parent, layout attributes set on the row's root in XML are not applied at
        // inflation.
        View view = View.inflate(context, R.layout.view_integration_goods_item, null);
        return new CreditGoodsViewHolder(view);
    }

    public void bindHolder(CreditGoodsViewHolder holder, int position) {
        // Here the base class binding runs first and the row is filled afterwards.
        super.onBindViewHolder(holder, position);
        holder.bind((CreditGoods) getItem(position));
    }

    /**
     * Being static, the holder cannot reach the adapter's context, so bind takes one from
     * coverView.
     */
    public static class CreditGoodsViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView priceView;

        public CreditGoodsViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            priceView = (TextView) itemView.findViewById(R.id.price);
        }

        public void bind(CreditGoods creditGoods) {
            ImageLoader.load(coverView.getContext(), coverView, creditGoods.cover, R.drawable.goods_default);
            titleView.setText(creditGoods.title);

            String priceFormat = coverView.getContext().getResources().getString(R.string.integration_price_format);
            // The price is turned into text first, so integration_price_format must use a string
            // placeholder such as %s; a price of 100 fills it with "100".
            priceView.setText(String.format(priceFormat, String.valueOf(creditGoods.price)));
        }
    }

}
