/*
 * Shows a half-price notice whose title, label and right-button text all come from a
 * DiscountListener, with a fixed close button on the left. When the listener gives no right-button
 * text, the right button shows a default string instead.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.mirror.R;

/**
 * 半价优惠提示弹框, 内容由监听器提供.
 */
public class DiscountHalfPriceDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView labelView;

    private TextView leftButton;
    private TextView rightButton;

    private DiscountListener listener;

    /**
     * The listener must be non-null by the time the dialog is created, because bindViews reads the
     * title and label from it without a check.
     */
    public DiscountHalfPriceDialog(@NonNull Context context, DiscountListener listener) {
        super(context, R.style.CatchDollDialogTheme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_discount_half_price);

        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(com.geetest.sdk.R.id.title);
        labelView = (TextView) findViewById(R.id.label);

        leftButton = (TextView) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        titleView.setText(listener.getTitle());
        labelView.setText(listener.getLabel());
        leftButton.setText(R.string.btn_close);
        rightButton.setText(getRightText());

        // Forces left alignment on the label, overriding whatever gravity the layout sets.
        labelView.setGravity(Gravity.LEFT);
    }

    private boolean hasNoRightText() {
        // True for a null listener or for null or empty right text, and in every one of these
        // cases the default label is used.
        return listener == null ? true : TextUtils.isEmpty(listener.getRightButtonText());
    }

    private String getRightText() {
        return hasNoRightText() ? getContext().getString(R.string.btn_know) : listener.getRightButtonText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismissSafely();
                if (listener != null) {
                    listener.onLeftClick();
                }
                break;
            case R.id.btn_right:
                dismissSafely();
                // The right tap reaches the listener only when the listener supplied its own text;
                // with the fallback label the button just closes the dialog.
                if (listener != null && !hasNoRightText()) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
    }

    private void dismissSafely() {
        // Skips dismiss when the dialog is not showing and swallows any exception it throws.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // ignore for crash.
        }
    }

    /**
     * getRightButtonText may return null or empty to get the default label and a right button that
     * only closes the dialog.
     */
    public interface DiscountListener {

        String getTitle();
        String getLabel();
        String getRightButtonText();

        void onLeftClick();
        void onRightClick();

    }

}
