/*
 * Builds a vertical panel for a doll that was converted to coins. It shows the count, the exchange
 * status and the exchange amount beside a coin icon, all bound once in the constructor from the
 * given detail.
 */
package com.alreza.live.ui.mydolldetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.bean.MyDollDetail;
import com.alreza.live.data.bean.MyDollDetailInfo;
import com.alreza.live.mirror.R;
import com.alreza.live.util.StatusTextUtil;

public class MyDollConvertView extends LinearLayout {

    public MyDollConvertView(Context context, MyDollDetail detail) {
        super(context);
        this.setOrientation(VERTICAL);
        bindDetail(detail);
    }

    private void bindDetail(MyDollDetail detail) {
        MyDollDetailInfo info = detail.getDetailInfo();
        // Passing attachToRoot true puts the layout's children inside this view, so the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_doll_detail_convert, this, true);
        ((TextView) findViewById(R.id.layout_mddc_count)).setText(String.valueOf(info.getCount()));
        ((TextView) findViewById(R.id.layout_mddc_status)).setText(
                StatusTextUtil.getExchangeStatusLabel(info.getStatus()));
        TextView convertTv = (TextView) findViewById(R.id.layout_mddc_price);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_home_coin);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        // Here they are a 15dp square, converted to pixels by DensityUtils.dp2px.
        drawable.setBounds(0, 0, DensityUtils.dp2px(15), DensityUtils.dp2px(15));
        convertTv.setCompoundDrawables(drawable, null, null, null);
        convertTv.setCompoundDrawablePadding(DensityUtils.dp2px(5));
        // The amount is shown as a plain number next to the icon, so 120 becomes "120".
        convertTv.setText(String.valueOf(info.getExchangeAmount()));
    }

}
