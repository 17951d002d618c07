/*
 * Draws the credits page header from a layout: the left text shows the credit count, and the
 * middle and right views open CreditRecordActivity and BrowserActivity respectively. Both clicks
 * go through this class's single onClick, which tells them apart by view identity.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.activity.BrowserActivity;
import com.alreza.live.activity.goods.CreditRecordActivity;
import com.alreza.live.mirror.R;

/**
 * 礼品兑换主页头部
 */
public class CreditGoodsHeader extends RelativeLayout implements
        View.OnClickListener {

    private static final String EMPTY_URL = "";

    private TextView leftText;
    private View middleText;
    private View rightText;

    public CreditGoodsHeader(Context context) {
        this(context, null);
    }

    public CreditGoodsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_integration_header, this);
        leftText = findViewById(R.id.left_txt);
        middleText = findViewById(R.id.middle_txt);
        middleText.setOnClickListener(this);
        rightText = findViewById(R.id.right_txt);
        rightText.setOnClickListener(this);
    }

    /**
     * The count is passed as a String, so the format's placeholder must accept text; the result is
     * parsed as HTML, which lets the format resource carry markup such as colour or bold around
     * the number.
     */
    public void setIntegrationCount(int count) {
        String countHtml = String.format(
                leftText.getResources().getString(R.string.integration_count_format),
                String.valueOf(count));
        leftText.setText(Html.fromHtml(countHtml));
    }

    @Override
    public void onClick(View v) {
        // Compares references with the views stored in initView; leftText has no click listener,
        // so it never reaches here.
        if (v == middleText) {
            Intent intent = new Intent(getContext(), CreditRecordActivity.class);
            getContext().startActivity(intent);
        } else if (v == rightText) {
            getContext().startActivity(BrowserActivity.newIntent(getContext(), EMPTY_URL));
        }
    }
}
