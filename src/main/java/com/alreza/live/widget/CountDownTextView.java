/*
 * startCountDown disables the view and runs a one-second CountDownTimer whose ticks show the
 * listener's counting text. stopCountDown, reached on finish, on detach or by a caller, cancels
 * the timer, re-enables the view and restores the normal text.
 */
package com.alreza.live.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Send-code button that counts down once started: disabled while counting, its texts come from
 * the listener.
 */
public class CountDownTextView extends TextView {

    private CountDownListener listener;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        this(context, null);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
        setText(listener.getNormalText());
    }

    public void startCountDown() {
        // Cancels any running timer first so that two timers never write the text at once. The
        // listener must already be set.
        stopCountDown();
        setEnabled(false);
        timer = new CountDownTimer(listener.getTotalSeconds() * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59,400 ms left shows 60, and 400 ms shows 1, so a
                // tick never shows 0.
                setText(listener.getCountingText((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the timer from updating a view that has left the window.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setEnabled(true);
        if (listener != null) {
            setText(listener.getNormalText());
        }
    }

    public interface CountDownListener {
        int getTotalSeconds();

        String getCountingText(long seconds);

        String getNormalText();
    }
}
