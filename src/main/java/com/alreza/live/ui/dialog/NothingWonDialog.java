/*
 * Shows a coupon result and calls the listener about 2.5 seconds after creation, whether or not a
 * coupon name was given. With a name, the text block slides down into place over 700 ms and the
 * listener fires 1800 ms after that. Without a name, the text stays hidden and the listener fires
 * after 2500 ms. The dialog never dismisses itself, so closing it is up to whoever handles
 * onFinished.
 */
package com.alreza.live.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alreza.live.mirror.R;
import com.alreza.live.widget.StrokeTextView;

/**
 * 优惠券未中奖弹框.
 */
public class NothingWonDialog extends Dialog {

    private Context context;
    private LinearLayout textLayout;
    private StrokeTextView celebrateText;
    private StrokeTextView nameText;
    private StrokeTextView nothingText1;
    private StrokeTextView nothingText2;
    private String couponName;
    private CouponDismissListener listener;

    /**
     * The listener is read only when a delay ends, so it can still be set after the dialog is
     * shown, as long as that happens before then.
     */
    public void setListener(CouponDismissListener listener) {
        this.listener = listener;
    }

    public NothingWonDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_open_nothing);
        bindViews();
    }

    private void bindViews() {
        textLayout = (LinearLayout) findViewById(R.id.text_ll);
        nameText = (StrokeTextView) findViewById(R.id.name_tv);
        celebrateText = (StrokeTextView) findViewById(R.id.cele_tv);
        // The celebration line gets its text but stays invisible; nothing in this class makes it
        // visible.
        celebrateText.setText(R.string.coupon_qingzhu);
        celebrateText.setVisibility(View.INVISIBLE);
        nothingText1 = (StrokeTextView) findViewById(R.id.nothing_tv1);
        nothingText1.setText(R.string.coupon_catch_nothing_1);
        nothingText2 = (StrokeTextView) findViewById(R.id.nothing_tv2);
        nothingText2.setText(R.string.coupon_catch_nothing_2);

        // The whole text block starts hidden and becomes visible only on the coupon-name path.
        textLayout.setVisibility(View.INVISIBLE);
        // couponName is read during onCreate, so setCouponName must be called before the dialog is
        // first shown.
        if (!TextUtils.isEmpty(couponName)) {
            showCouponName();
        } else {
            // The Handler binds to the looper of the thread running onCreate, so the callback runs
            // back on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }, 2500L);
        }
    }

    private void showCouponName() {
        textLayout.setVisibility(View.VISIBLE);
        // The name is formatted into the coupon_name string, with an empty string used if the name
        // is null or empty.
        nameText.setText(String.format(context.getString(R.string.coupon_name), TextUtils.isEmpty(couponName) ? "" : couponName));
        // Moves the block from 300 px above its place down to it; the distance is in pixels, not
        // dp, so its visible size depends on screen density.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, -300f, 0f);
        animation.setDuration(700L);
        animation.setInterpolator(new LinearInterpolator());
        textLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Adds 1800 ms after the 700 ms slide, so this path also finishes about 2500 ms
                // after onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }, 1800L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Must be set before the dialog is shown; a null or empty name takes the delayed no-name path.
     */
    public void setCouponName(String name) {
        this.couponName = name;
    }

    public interface CouponDismissListener {
        void onFinished();
    }

}
