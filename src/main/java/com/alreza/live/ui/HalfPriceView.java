/*
 * Plays a one-shot half-price overlay. The constructor makes the view fill its parent with a
 * translucent background, inflates the half-price layout centred in it and starts both animations
 * at once, then posts a Marker event on the default EventBus. When the layout animation ends, the
 * whole overlay is set to GONE; the background animation runs on the inner half_price_bg view
 * alone. Detaching from the window cancels both animations.
 */
package com.alreza.live.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alreza.live.event.Marker;
import com.alreza.live.mirror.R;

import org.greenrobot.eventbus.EventBus;

public class HalfPriceView extends RelativeLayout {
    private View layoutView;

    private View backgroundView;

    private Animation backgroundAnimation;
    private Animation layoutAnimation;

    public HalfPriceView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.transparent33));

        initViews();

        EventBus.getDefault().post(new Marker());
    }

    private void initViews() {
        // Inflated with no parent, so the layout's root params are not applied, and centring
        // params are set by hand instead.
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_half_price, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutView.setLayoutParams(params);
        addView(layoutView);

        backgroundView = layoutView.findViewById(R.id.half_price_bg);

        startAnimations();
    }

    private void startAnimations() {
        backgroundAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.doll_live_half_price_bg);
        layoutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.doll_live_half_price_layout);
        layoutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides this whole overlay, not just the animated layout, so only the layout
                // animation's end decides when the overlay disappears.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        layoutView.startAnimation(layoutAnimation);
        backgroundView.startAnimation(backgroundAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (backgroundAnimation != null) {
            backgroundAnimation.cancel();
        }
        if (layoutAnimation != null) {
            layoutAnimation.cancel();
        }
    }
}
