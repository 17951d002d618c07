/*
 * Shows a half-price offer whose right button counts down seconds, but it runs no timer of its
 * own: the owner pushes in each second through updateCountdown. Back presses and outside taps
 * cannot cancel it, so it closes only through a button or when told the countdown has finished.
 * Each of these paths dismisses the dialog before calling the listener.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.mirror.R;

/**
 * 优惠倒计时弹框.
 */
public class HalfPriceCountdownDialog extends Dialog implements View.OnClickListener {

    private static final int MILLIS_PER_SECOND = 1000;

    private CountDownTimer countDownTimer;
    private int seconds;
    private CountdownListener listener;

    private TextView leftButton;
    private TextView rightButton;

    /**
     * seconds sets only the first right-button label; every later label comes from
     * updateCountdown.
     */
    public HalfPriceCountdownDialog(@NonNull Context context, int seconds, CountdownListener listener) {
        super(context, R.style.CatchDollDialogTheme);
        this.seconds = seconds;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_discount_half_price);

        bindViews();
        setupTimer();
    }

    private void bindViews() {
        leftButton = (TextView) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        rightButton.setText(ResourceUtils.getString(R.string.half_price_right, seconds));
    }

    private void setupTimer() {

    }

    /**
     * Must be called after the dialog is created, since it writes to rightButton. A finish call,
     * for example updateCountdown(true, 0), shows 0, closes the dialog and reports a left click,
     * so expiry and the left button end the same way.
     */
    public void updateCountdown(boolean finished, int seconds) {
        if (finished) {
            rightButton.setText(ResourceUtils.getString(R.string.half_price_right, 0));
            dismissSafely();
            if (listener != null) {
                listener.onLeftClick();
            }
        } else {
            rightButton.setText(ResourceUtils.getString(R.string.half_price_right, seconds));
        }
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
                if (listener != null) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips dismiss when the dialog is not showing and swallows any exception it throws.
     */
    private void dismissSafely() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            // ignore for crash.
        }
    }

    public interface CountdownListener {

        void onLeftClick();
        void onRightClick();

    }

}
