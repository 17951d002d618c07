/*
 * A tab view built from the inflated layout_img_tab layout, whose label text callers set through
 * setLabel; every constructor ends in initView, so the label is found whichever one is used.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alreza.live.mirror.R;

public class ImgTabView extends FrameLayout {

    private TextView label;

    public ImgTabView(Context context) {
        this(context, null);
    }

    public ImgTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Attaches the inflated layout directly to this FrameLayout, so findViewById can then
        // locate the label.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_img_tab, this);
        label = findViewById(R.id.label);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
