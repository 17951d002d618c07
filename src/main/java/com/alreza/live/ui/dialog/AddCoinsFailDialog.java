/*
 * Shows a full-screen dialog whose titled content scales in, holds, scales out and then dismisses
 * the dialog by itself. The title must be set through setTitleText or setTitle(int) before
 * onCreate runs, because initViews copies it into the view only once. onCreate sets the layout,
 * sizes the window, binds the views and starts the animator chain, and the chain's end listener
 * closes the dialog.
 */
package com.alreza.live.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alreza.live.mirror.R;

public class AddCoinsFailDialog extends Dialog {

    /**
     * Hold time in milliseconds between scaling in and scaling out.
     */
    private static final int DISPLAY_DURATION = 2000;
    /**
     * Length in milliseconds of each scale phase, so the content is on screen for about 100 + 2000
     * + 100 = 2200 ms.
     */
    private static final int ANIM_DURATION = 100;
    private View contentView;
    private String title;
    private TextView titleView;

    public AddCoinsFailDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_coins_fail);
        setWindowFullScreen();
        initViews();
        startAnimation();
    }

    private void setWindowFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sized from the system display metrics, so the window covers the whole screen whatever
        // the style's defaults are.
        lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        lp.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        titleView = (TextView) findViewById(com.geetest.sdk.R.id.title);
        titleView.setText(title);
    }

    public void setTitleText(String text) {
        title = text;
    }

    @Override
    public void setTitle(int titleId) {
        // Only stores the resolved string for initViews. It does not set the window title the base
        // method would.
        title = getContext().getString(titleId);
    }

    // Scale in, hold, scale out, then dismiss
    private void startAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(ANIM_DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                contentView.setScaleX(value);
                contentView.setScaleY(value);
            }
        });
        // Has no update listener: it only takes up DISPLAY_DURATION so the scale-out starts later.
        ValueAnimator holdAnim = ValueAnimator.ofFloat(0f, 1f);
        holdAnim.setDuration(DISPLAY_DURATION);
        ValueAnimator anim2 = ValueAnimator.ofFloat(1f, 0f);
        anim2.setDuration(ANIM_DURATION);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                contentView.setScaleX(value);
                contentView.setScaleY(value);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissSafely();
            }
        });
        // Each animator starts when the one before it ends, and the set's end callback fires after
        // the scale-out.
        animatorSet.playSequentially(anim, holdAnim, anim2);
        animatorSet.start();
    }

    /**
     * Any exception from dismiss() is discarded, so the animation end callback never throws.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }
}
