/*
 * Shows a minutes-and-seconds countdown in two TextViews. It keeps no timer of its own, so the
 * caller pushes each new value through setCountDown. initView starts the display at 00 and 00.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.mirror.R;

/**
 * 折扣倒计时，显示分和秒
 */
public class DiscountCountDownTextView extends LinearLayout {

    private TextView minuteText;
    private TextView secondText;

    public DiscountCountDownTextView(Context context) {
        super(context);
        initView();
    }

    public DiscountCountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_discount_count_down, this);
        minuteText = findViewById(R.id.dcd_minute);
        secondText = findViewById(R.id.dcd_second);
        setCountDown(0, 0);
    }

    /**
     * %02d pads to at least two digits without clamping: 5 shows as "05", 0 as "00", and 125 as
     * "125".
     */
    public void setCountDown(int min, int sec) {
        minuteText.setText(String.format("%02d", min));
        secondText.setText(String.format("%02d", sec));
    }
}
