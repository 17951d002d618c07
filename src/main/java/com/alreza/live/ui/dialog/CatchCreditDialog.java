/*
 * Plays a timed animated prompt and reports how it ends. The box and title first fade in with a
 * springy scale. Then two lights spin endlessly while a countdown runs on the again button.
 * Tapping again stops the countdown and plays a burst, a button pulse and a fade of the whole
 * view, ending with onAnimationFinished and a dismiss. Letting the timer expire, or tapping skip
 * while it runs, reports onCountdownFinished. The click handler, the timer callbacks and onDismiss
 * share the counting flag, the timer and the spin set; onDismiss stops the timer and spin however
 * the dialog closes.
 */
package com.alreza.live.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.data.bean.Doll;
import com.alreza.live.mirror.R;

public class CatchCreditDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final int MS_PER_SECOND = 1000;
    private static final int SCALE_DURATION_MS = 400;
    private static final int SPIN_DURATION_MS = 2500;
    private static final int FADE_DURATION_MS = 300;
    private static final int FADE_OUT_DURATION_MS = 500;

    /**
     * Countdown length converted from the constructor's seconds, e.g. 5 becomes 5000. Zero or a
     * negative value means no timer ever runs and counting stays false.
     */
    private final int durationMs;
    private final Doll doll;
    private View rootView;
    private View wabaoBox;
    private TextView againButton;
    private TextView skipButton;
    private ImageView wabaoLight1;
    private ImageView wabaoLight2;
    private ImageView wabaoLight3;
    private ImageView wabaoDiamond;
    private ImageView wabaoTitle;
    /**
     * The entry-then-spin set. It is kept as a field so the win animation and onDismiss can end or
     * cancel the endless spin.
     */
    private AnimatorSet animatorSet;
    private CatchCreditCallback callback;
    private CountDownTimer countDownTimer;
    private boolean counting = false; //倒计时是否进行中

    public CatchCreditDialog(@NonNull Context context, Doll doll, int durationSecond) {
        super(context, R.style.CustomDialog);
        this.durationMs = MS_PER_SECOND * durationSecond;
        this.doll = doll;
        // Because the dialog listens to itself, the timer and spin are stopped on every dismissal,
        // including back presses and the dismiss calls made in this class.
        this.setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_catch_credit);
        findViews();
        startIntroAnimation();
        setWindowLayout();
    }

    private void findViews() {
        rootView = findViewById(R.id.root);
        wabaoTitle = (ImageView) findViewById(R.id.wabao_title);
        wabaoBox = findViewById(R.id.wabao_box);
        wabaoLight1 = (ImageView) findViewById(R.id.wabao_light1);
        wabaoLight2 = (ImageView) findViewById(R.id.wabao_light2);
        wabaoLight3 = (ImageView) findViewById(R.id.wabao_light3);
        wabaoDiamond = (ImageView) findViewById(R.id.wabao_diamond);
        againButton = (TextView) findViewById(R.id.btn_again);
        skipButton = (TextView) findViewById(R.id.btn_skip);
        // The lights and diamond stay hidden until the spin starts. INVISIBLE rather than GONE
        // keeps them in the layout, so playWinAnimation can read a measured width from
        // wabaoLight3.
        wabaoLight1.setVisibility(View.INVISIBLE);
        wabaoLight2.setVisibility(View.INVISIBLE);
        wabaoLight3.setVisibility(View.INVISIBLE);
        wabaoDiamond.setVisibility(View.INVISIBLE);
        againButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    /**
     * Stretches the window to the full screen width taken from the system display metrics and
     * centres it.
     */
    private void setWindowLayout() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        attributes.y = 0;
        attributes.x = 0;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    private void startIntroAnimation() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        // 266 ms is 0.665 × 400, so the box and title become fully opaque at the moment the scale
        // first reaches 1.0.
        alphaAnimator.setDuration(266L);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                wabaoBox.setAlpha(value);
                wabaoTitle.setAlpha(value);
            }
        });

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.74f, 1.0f);
        scaleAnimator.setDuration(SCALE_DURATION_MS);
        // With these arguments the scale rises to 1.0 by 266 ms, dips back to 0.84 at about 333 ms
        // and returns to 1.0 at 400 ms.
        scaleAnimator.setInterpolator(new ParabolicInterpolator(0.74F, 0.84F, 1F));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Logger.debug("scale=%f", value);
                wabaoBox.setScaleX(value);
                wabaoBox.setScaleY(value);
                wabaoTitle.setScaleX(value);
                wabaoTitle.setScaleY(value);
            }
        });

        AnimatorSet entrySet = new AnimatorSet();
        entrySet.playTogether(scaleAnimator, alphaAnimator);
        // One full turn per 2500 ms. Light 1 turns to the angle and light 2 to its negative, so
        // the two lights spin in opposite directions.
        ValueAnimator rotateAnimator = ValueAnimator.ofInt(0, 360);
        rotateAnimator.setDuration(SPIN_DURATION_MS);
        // The spin repeats until the win animation ends the set, or until the dialog is
        // dismissed.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                wabaoLight1.setVisibility(View.VISIBLE);
                wabaoLight2.setVisibility(View.VISIBLE);
                wabaoDiamond.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) wabaoDiamond.getDrawable();
                if (!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
                startCountdown();
            }
        });
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotation = (int) animation.getAnimatedValue();
                wabaoLight1.setRotation(rotation);
                wabaoLight2.setRotation(-rotation);
            }
        });
        animatorSet = new AnimatorSet();
        // The spin starts only after both entry animators have ended, that is after 400 ms.
        animatorSet.play(rotateAnimator).after(entrySet);
        // A skip before the spin starts still counts as skipping the countdown.
        counting = durationMs > 0;
        animatorSet.start();
    }


    /**
     * Maps the elapsed fraction onto a straight rise to 1 at PEAK_X, then onto an upward parabola
     * that dips to vertexY at vertexX and climbs back to 1 at input 1. The constructor's three
     * values only set how deep the dip is within their range.
     */
    private class ParabolicInterpolator implements Interpolator {

        public static final float PEAK_X = 0.665F;// 直线段与抛物线段的分界点 tX

        private int phase = 0; //解决日志频繁打印的标记位
        private float startValue = 0;
        private float startOffset = 0;
        private float peakPosition = PEAK_X; //直线段的终止位置 tX
        private float endValue = 1;
        private float vertexX = 0.8325F;// 抛物线顶点的X坐标 X
        private float vertexY;
        private float curvature; // 参数p = (x-b)^2 / 2(y-y0）

        public ParabolicInterpolator(float start, float middle, float end) {
            // (0.84 − 0.74) / (1 − 0.74) ≈ 0.3846. Mapped back onto the 0.74–1.0 scale range, the
            // dip lands on 0.84.
            this.vertexY = (middle - start) / (end - start); // 抛物线顶点的Y坐标 Y
            // p makes the parabola pass through (0.665, 1): 0.1675² / (2 × (1 − 0.3846)) ≈ 0.02806
            // / 1.2308 ≈ 0.0228. vertexX is the midpoint of 0.665 and 1, so by symmetry the curve
            // also returns to 1 at input 1.
            this.curvature = (float) Math.pow(peakPosition - vertexX, 2) / (2 * (endValue - vertexY));
            Logger.debug("PeakPoint[%f,%f], p=%f", vertexX, vertexY, curvature);
        }

        @Override
        public float getInterpolation(float input) {
            // input为已流逝时间占总时长的比例，取值范围是[0, 1]
            float f;
            if (input <= peakPosition) {
                //第一阶段，数值匀速增长（直线）
                if (phase != 1) {
                    Logger.debug("===> Phase1: 匀速增长阶段，斜率为正数的直线方程 y=%f+input*(%f-%f)/(%f-%f)", startOffset, endValue, startOffset, peakPosition, startValue);
                    phase = 1;
                }
                // With startOffset and startValue at 0 this is input / 0.665. For example, 0.3325
                // gives 0.5 and 0.665 gives 1, which equals the parabola's value there, so the
                // output has no jump between the phases.
                f = startOffset + input * (endValue - startOffset) / (peakPosition - startValue);
            } else {
                //抛物线阶段，先减少再增长
                if (phase != 3) {
                    Logger.debug("===> Phase3: 匀减速减少转匀加速增长阶段，开口向上抛物线 y=%f+(input-%f)^2 / (2 * p), p=(%f-%f)^2/ [2*(%f-%f)]", vertexY, vertexX, peakPosition, vertexX,  endValue, vertexY);
                    phase = 3;
                }
                // At input 0.8325 this gives 0.3846, the lowest output. At input 1 it gives 0.3846
                // + 0.02806 / 0.0456 ≈ 1.0.
                f = vertexY + (float) Math.pow(input - vertexX, 2) / (2 * curvature);
            }
            Logger.debug("input=%f, output=%f", input, f);
            return f;
        }
    }

    /**
     * Runs after the again tap. The first stage has wabaoLight3 grow past the screen while fading
     * out, with a pulse of the again button. The whole view then fades, and at the end
     * onAnimationFinished is reported and the dialog is dismissed.
     */
    private void playWinAnimation() {
        int width = wabaoLight3.getWidth();
        int windowWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int scaleToWidth = windowWidth + DensityUtils.dp2px(100);
        // Example: a 300 px light on a 1080 px screen where 100 dp is 300 px scales to 1380 / 300
        // = 4.6, ending 100 dp wider than the screen.
        float lightScale = (float) scaleToWidth / width;
        Logger.debug("scaleToWidth=%d, lightScale=%f, windowWidth=%d", scaleToWidth, lightScale, windowWidth);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, lightScale);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                wabaoLight3.setScaleX(value);
                wabaoLight3.setScaleY(value);
            }
        });

        ValueAnimator alphaLightAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        alphaLightAnimator.setInterpolator(new LinearInterpolator());
        alphaLightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                wabaoLight3.setAlpha(value);
            }
        });

        // Grows the button to 1.2 and, through one reversed repeat, back to 1.0.
        ValueAnimator pluseAnimator = ValueAnimator.ofFloat(1.0f, 1.2f);
        pluseAnimator.setRepeatCount(1);
        pluseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pluseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pluseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                againButton.setScaleX(value);
                againButton.setScaleY(value);
            }
        });

        AnimatorSet finishSet = new AnimatorSet();
        // setDuration on a set applies to each child. The light scale and fade take 300 ms each,
        // and the pulse takes 600 ms because of its repeat; the set ends when the pulse does.
        finishSet.setDuration(FADE_DURATION_MS);
        finishSet.playTogether(scaleAnimator, alphaLightAnimator, pluseAnimator);
        finishSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                wabaoLight3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationDrawable animationDrawable = (AnimationDrawable) wabaoDiamond.getDrawable();
                if (animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                if (animatorSet != null && animatorSet.isRunning()){
                    animatorSet.end();
                }
                wabaoLight3.setVisibility(View.INVISIBLE);
            }
        });
        ValueAnimator alphaRootAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        alphaRootAnimator.setDuration(FADE_OUT_DURATION_MS);
        alphaRootAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rootView.setAlpha(value);
            }
        });
        AnimatorSet rootAnimatorSet = new AnimatorSet();
        // The whole-view fade starts only once finishSet has ended, so it follows the burst and
        // pulse.
        rootAnimatorSet.play(finishSet).before(alphaRootAnimator);
        rootAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback is told before the dismiss. If skip already closed the dialog,
                // dismissSafely does nothing.
                if (callback != null) {
                    callback.onAnimationFinished();
                }
               dismissSafely();
            }
        });
        rootAnimatorSet.start();
    }

    private void startCountdown() {
        // With no positive duration nothing runs, and no countdown callback fires.
        if (durationMs > 0) {
            // Cancels any earlier timer so only one ever ticks.
            cancelCountdown();
            counting = true;
            countDownTimer = new CountDownTimer(durationMs, MS_PER_SECOND) {
                @Override
                public void onTick(long millisUntilFinished) {
                    counting = true;
                    // Shows whole seconds left, truncated; for example, 4999 ms left shows 4.
                    againButton.setText(ResourceUtils.getString(R.string.btn_again, millisUntilFinished / MS_PER_SECOND));
                }

                @Override
                public void onFinish() {
                    // The timer field is cleared before dismissing, so the cancelCountdown in
                    // onDismiss finds no timer to cancel. The dialog closes before the callback is
                    // told.
                    counting = false;
                    countDownTimer = null;
                    againButton.setText(ResourceUtils.getString(R.string.btn_again, 0));
                    dismissSafely();
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    private void cancelCountdown() {
        // Cleared even when no timer exists, so a skip after this reports nothing.
        counting = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_again:
                // Stopping the countdown first keeps onFinish from dismissing in the middle of the
                // win animation. Removing the listener keeps a second tap from starting another.
                cancelCountdown();
                againButton.setOnClickListener(null);
                playWinAnimation();
                break;
            case R.id.btn_skip:
                dismissSafely();
                // counting is read after dismissSafely. Dialog delivers OnDismissListener through
                // a posted message, so the cancelCountdown in onDismiss has not cleared the flag
                // yet at this point.
                if (callback != null && counting) {
                    callback.onCountdownFinished();
                }
                break;
        }
    }

    /**
     * Dismisses only a showing dialog and swallows any exception from dismiss. The timer and
     * animation callbacks can therefore call it without checking the dialog's state first.
     */
    private void dismissSafely() {
        try {
            if (isShowing()){
                dismiss();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Read at the moment each event fires, so it can be set before or after show().
     */
    public void setCallback(CatchCreditCallback callback) {
        this.callback = callback;
    }

    /**
     * For one showing, at most one of these methods is called. Tapping again clears counting
     * before skip can report, and a skip or timer end closes the dialog before again can be
     * tapped. Neither is called when the dialog closes any other way.
     */
    public interface CatchCreditCallback {
        /**
         * 倒计时结束或倒计时中跳过时回调该方法
         */
        void onCountdownFinished();

        /**
         * 结束动画结束后回调该方法
         */
        void onAnimationFinished();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelCountdown();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
