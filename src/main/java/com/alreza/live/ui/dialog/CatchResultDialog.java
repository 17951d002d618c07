/*
 * Shows a full-screen result after a catch attempt, with a success or fail title, label and image,
 * and counts down on the right button until the dialog closes itself. The constructor turns the
 * seconds into milliseconds. onCreate fills the views and starts a CountDownTimer, whose ticks
 * relabel the button and are passed through updateCountdown to a HalfPriceCountdownDialog if one
 * is open. When 1 to 5 tries remain and no discount runs, a bobbing notice appears and the left
 * button opens that countdown dialog instead of closing. The countingDown flag gates each listener
 * call made from a click, and each dismissal stops the timer and the notice animation in
 * onDismiss.
 */
package com.alreza.live.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.websocket.message.game.WsGameResultMsg;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.HalfPriceView;
import com.alreza.live.util.ImageLoader;
import com.alreza.live.util.TextHighlighter;
import com.alreza.live.util.ViewMarginWrapper;

/**
 * 抓娃娃结果弹框.
 */
public class CatchResultDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final int MILLIS_PER_SECOND = 1000;

    private boolean catchSuccess;
    private int durationMillis;
    /**
     * True only from the start of a running timer until it finishes or is cancelled; while false,
     * clicks close the dialog without notifying the listener.
     */
    private boolean countingDown = false;
    private WsGameResultMsg.Data resultData;
    private CatchResultListener listener;
    private CountDownTimer countDownTimer;
    /**
     * Set by bindViews when a discount is waiting, and read by the show listener to add the effect
     * view once the dialog is on screen.
     */
    private boolean effectPending = false;

    private HalfPriceCountdownDialog halfPriceDialog;
    /**
     * Last second count from the timer, used as the starting value when a HalfPriceCountdownDialog
     * is opened mid-countdown; it is 0 before the first tick.
     */
    private int secondsLeft;

    private Context context;
    private TextView titleView;
    private TextView labelView;
    private TextView nameView;
    private ImageView coverView;

    private RelativeLayout rootLayout;
    private ObjectAnimator noticeAnimator;
    private TextView floatNoticeView;

    private TextView leftButton;
    private TextView rightButton;

    public CatchResultDialog(@NonNull Context context, boolean success, WsGameResultMsg.Data data, int countDownSeconds) {
        super(context, R.style.DialogTheme_Fullscreen);
        this.context = context;
        catchSuccess = success;
        // For example, 10 seconds gives 10000 ms; 0 or a negative count means onCreate starts no
        // timer.
        durationMillis = countDownSeconds * MILLIS_PER_SECOND;
        resultData = data;
        this.setOnDismissListener(this);
        // The show listener fires after onCreate has run, so effectPending already reflects the
        // result data when it is checked here.
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (effectPending) {
                    addEffectView();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_catch_doll);

        // Views must be bound before the countdown starts, because every tick writes to
        // rightButton.
        bindViews();
        startCountdown();
        // Widens the window to fill the screen in both directions after the content is set.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.catch_doll_root_layout);
        titleView = (TextView) findViewById(com.geetest.sdk.R.id.title);
        labelView = (TextView) findViewById(R.id.label);
        nameView = (TextView) findViewById(R.id.name);
        coverView = (ImageView) findViewById(R.id.cover);
        floatNoticeView = (TextView) findViewById(R.id.float_notice);
        leftButton = (TextView) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);

        if (catchSuccess) {
            titleView.setText(R.string.title_catch_success);
        } else {
            titleView.setText(R.string.title_catch_fail);
        }

        if (catchSuccess) {
            labelView.setText(R.string.label_catch_success);
        } else {
            labelView.setText(R.string.label_catch_fail);
        }

        // A success with doll data shows the name wrapped as >name< and loads its cover; a
        // failure, or a success without doll data, shows the fail image and an empty name.
        if (catchSuccess && resultData != null && resultData.getDoll() != null) {
            nameView.setText(String.format(">%s<", resultData.getDoll().getTitle()));
            ImageLoader.display(getContext(), coverView, resultData.getDoll().getCover(), R.drawable.goods_default);
        } else {
            nameView.setText("");
            coverView.setImageResource(R.drawable.ic_catch_fail);
        }

        // resultData must be non-null from here on, since hasLimitedTimes and isDiscountWaiting
        // read it without a check. Only the limited-tries branch shows the notice; the
        // discount-waiting branch instead defers the effect view to the show listener.
        if (hasLimitedTimes()) {
            effectPending = false;
            floatNoticeView.setVisibility(View.VISIBLE);
            String text = ResourceUtils.getString(R.string.dialog_catch_notice, resultData.getLeftTimes());
            String subText = String.valueOf(resultData.getLeftTimes());
            // The count is formatted into the notice and also handed on its own, with the amount
            // colour, to TextHighlighter.highlight; for example, leftTimes 3 gives the substring
            // 3.
            floatNoticeView.setText(TextHighlighter.highlight(text, subText, ResourceUtils.getColor(R.color.text_color_amount)));
            startNoticeAnimation();
        } else {
            if (isDiscountWaiting()) {
                effectPending = true;
                floatNoticeView.setVisibility(View.GONE);
            } else {
                effectPending = false;
                floatNoticeView.setVisibility(View.GONE);
            }
        }
    }

    private void addEffectView() {
        // Appends a new HalfPriceView as the last child of the root layout each time it runs; the
        // show listener is its only caller.
        HalfPriceView effectView = new HalfPriceView(getContext());
        rootLayout.addView(effectView);
    }

    private boolean hasLimitedTimes() {
        // True for 1 to 5 tries left while no discount runs: 5 passes, while 6 and 0 fail, as does
        // any count once isDiscounting is true.
        return !resultData.isDiscounting() && resultData.getLeftTimes() <= 5 && resultData.getLeftTimes() > 0;
    }

    private boolean isDiscountWaiting() {
        // True only once the tries are used up and an active discount still has seconds left, for
        // example 0 tries, discounting, 30 s left.
        return resultData.getLeftTimes() == 0 && resultData.isDiscounting() && resultData.getLeftSeconds() > 0;
    }

    private void startNoticeAnimation() {
        // Animates the notice's bottom margin through a wrapper from 3 dp to -3 dp and back, so it
        // bobs 6 dp in each 1.2 s cycle and repeats until it is stopped on dismiss.
        noticeAnimator = ObjectAnimator.ofInt(new ViewMarginWrapper(floatNoticeView), "bottomMargin", DensityUtils.dp2px(3.0F), DensityUtils.dp2px(-3.0F), DensityUtils.dp2px(3.0F));
        noticeAnimator.setDuration(1200L);
        noticeAnimator.setInterpolator(new LinearInterpolator());
        noticeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        noticeAnimator.start();
    }

    private void stopNoticeAnimation() {
        // Only a running animator is cancelled and dropped; when nothing runs, the call does
        // nothing.
        if (noticeAnimator != null && noticeAnimator.isRunning()) {
            noticeAnimator.cancel();
            noticeAnimator = null;
        }
    }

    private void startCountdown() {
        // With no duration no timer is made, so countingDown stays false and button clicks never
        // reach the listener.
        if (durationMillis > 0) {
            // Cancels any earlier timer first so that two timers never write to the same button.
            cancelCountdown();
            countingDown = true;

            countDownTimer = new CountDownTimer(durationMillis, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (rightButton != null) {
                        countingDown = true;
                        // Seconds are truncated; for example, 9400 ms left shows 9.
                        int seconds = (int) (millisUntilFinished / 1000L);
                        rightButton.setText(ResourceUtils.getString(R.string.btn_again, seconds));
                        updateCountdown(false, seconds);
                    }
                }

                @Override
                public void onFinish() {
                    // Expiry counts as a left click. The button shows 0, an open
                    // HalfPriceCountdownDialog is told to finish, this dialog closes, and
                    // onLeftClick is sent without the countingDown check. countingDown is cleared
                    // first, so the onLeftClick that the countdown dialog sends back through
                    // showHalfPriceDialog's callback does not reach the listener a second time.
                    if (rightButton != null) {
                        countingDown = false;
                        countDownTimer = null;
                        rightButton.setText(ResourceUtils.getString(R.string.btn_again, 0));
                        updateCountdown(true, 0);
                        dismissSafely();
                        if (listener != null) {
                            listener.onLeftClick();
                        }
                    }
                }

            };

            countDownTimer.start();
        }
    }

    private void cancelCountdown() {
        // Clears the flag even when no timer exists; the timer reference is kept after cancel.
        countingDown = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // With 1 to 5 tries left, the left button keeps this dialog open and shows the
                // countdown dialog on top instead.
                if (hasLimitedTimes()) {
                    showHalfPriceDialog();
                } else {
                    dismissSafely();
                    if (listener != null && countingDown) {
                        listener.onLeftClick();
                    }
                }
                break;
            case R.id.btn_right:
                dismissSafely();
                if (listener != null && countingDown) {
                    listener.onRightClick();
                }
                break;
            default:
                break;
        }
    }

    private void updateCountdown(boolean finished, int seconds) {
        // Every tick passes through here, so the stored value and any open countdown dialog stay
        // in step with the button label.
        this.secondsLeft = seconds;
        if (halfPriceDialog != null) {
            halfPriceDialog.updateCountdown(finished, seconds);
        }
    }

    private void showHalfPriceDialog() {
        // Both callbacks also close this result dialog and forward to its listener under the same
        // countingDown rule as its own buttons; the countdown dialog has already closed itself
        // before calling them.
        halfPriceDialog = new HalfPriceCountdownDialog(context, secondsLeft, new HalfPriceCountdownDialog.CountdownListener() {
            @Override
            public void onLeftClick() {
                dismissSafely();
                if (listener != null && countingDown) {
                    listener.onLeftClick();
                }
            }

            @Override
            public void onRightClick() {
                dismissSafely();
                if (listener != null && countingDown) {
                    listener.onRightClick();
                }
            }
        });
        halfPriceDialog.show();
    }

    public void setListener(CatchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Skips dismiss when the dialog is not showing and swallows any exception it throws, so
     * repeated closes from the timer and from clicks do nothing.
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the timer so that no tick or finish runs after close, and ends the endlessly
        // repeating notice animation.
        cancelCountdown();
        stopNoticeAnimation();
    }

    /**
     * onLeftClick covers both the left buttons and timer expiry; onRightClick comes only from the
     * right buttons.
     */
    public interface CatchResultListener {

        void onLeftClick();
        void onRightClick();

    }

}
