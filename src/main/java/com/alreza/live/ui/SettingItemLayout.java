/*
 * Settings row built in code. The constructor reads android:text from the XML attributes for the
 * title, then adds the title, a right-hand text, a 40 dp right-hand image and an arrow. The
 * getters let a screen fill the right-hand views.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.mirror.R;

/**
 * Settings row: a title (android:text) on the left, a value text and image on the right, then an
 * arrow.
 */
public class SettingItemLayout extends LinearLayout {

    private TextView rightTextView;
    private ImageView rightImageView;
    private ImageView arrowView;

    public SettingItemLayout(Context context) {
        this(context, null);
    }

    public SettingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only android:text is requested, so index 0 of the TypedArray is that attribute. A row
        // without it gets a null title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        // The TypedArray must be recycled once it has been read.
        a.recycle();

        TextView titleView = new TextView(context);
        titleView.setText(title);
        // Width 0 with weight 1 lets the title take whatever space the other three views leave.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTextView = new TextView(context);
        addView(rightTextView);
        rightImageView = new ImageView(context);
        int size = DensityUtils.dp2px(40);
        addView(rightImageView, new LayoutParams(size, size));
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_right);
        arrowView.setPadding(DensityUtils.dp2px(5), 0, 0, 0);
        addView(arrowView);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setArrowShow(boolean show) {
        arrowView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
