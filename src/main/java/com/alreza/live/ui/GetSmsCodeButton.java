/*
 * A TextView-based button for requesting an SMS code. startCountDown disables it and shows the
 * remaining seconds on each tick. When the countdown finishes, it restores the enabled state and
 * shows the retry label. The overridden setEnabled records outside requests in enabledWhenIdle and
 * applies them only while no countdown runs, and the timer bypasses that override through
 * setInnerEnabled. resetState cancels a running countdown and returns to the initial label.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alreza.live.mirror.R;

public class GetSmsCodeButton extends TextView {

    /**
     * Set on each tick and cleared on finish or reset; while true, outside setEnabled calls are
     * recorded but not applied.
     */
    private boolean counting;

    /**
     * The enabled state callers last asked for; it is applied when a countdown finishes or is
     * reset.
     */
    private boolean enabledWhenIdle;

    private CountDownTimer countDownTimer;

    private static final long INTERVAL_MILLIS = 1000;

    public GetSmsCodeButton(Context context) {
        this(context, null);
    }

    public GetSmsCodeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetSmsCodeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDefaultText();
    }

    public void showDefaultText() {
        setText(R.string.label_get_sms_code);
    }

    /**
     * Unlike a natural finish, a reset shows the first-time label rather than the retry label.
     */
    public void resetState() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;
        setEnabled(enabledWhenIdle);
        setText(R.string.label_get_sms_code);
    }

    /**
     * expire is in seconds and is scaled by 1000 for the timer; for example, 60 gives a 60000 ms
     * countdown ticking once per second.
     */
    public void startCountDown(int expire) {
        // Zero starts nothing, so the button keeps its current text and enabled state.
        if (expire == 0) {
            return;
        }
        // A call while a timer exists is ignored rather than restarting it; the timer is cleared
        // on finish or reset so that the next call can start a new one.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * expire, INTERVAL_MILLIS) {

                @Override
                public void onTick(long millisUntilFinished) {
                    counting = true;
                    setInnerEnabled(false);
                    // Integer division drops the fraction, so 59400 ms remaining shows as "59".
                    setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    counting = false;
                    setEnabled(enabledWhenIdle);
                    setText(R.string.label_get_sms_code_again);
                    // Clearing the reference lets the next startCountDown create a fresh timer.
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The request is always remembered, but applied only when no countdown is running.
        enabledWhenIdle = enabled;
        if (!counting) {
            super.setEnabled(enabled);
        }
    }

    /**
     * Calls the superclass directly so that disabling during a countdown does not overwrite
     * enabledWhenIdle.
     */
    private void setInnerEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
