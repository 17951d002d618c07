/*
 * A card that flips between a back image and a face with a reward image, using three animator sets
 * inflated once at construction. flip retargets the same out and in sets on every call. When
 * showingFront is true, the back image flips out, the face flips in and the light effect plays.
 * Otherwise the roles swap and no light plays. showingFront records which branch ran last,
 * starting as true.
 */
package com.alreza.live.ui;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

public class LotteryCardView extends RelativeLayout {
    private View cardFace;
    private ImageView cardBack;
    private View light;
    private ImageView rewardImage;

    private AnimatorSet flipOutAnimator;
    private AnimatorSet flipInAnimator;
    private AnimatorSet lightAnimator;

    /**
     * It is toggled as soon as flip starts the animations, so it reports the side being flipped
     * to, not the end of the animation.
     */
    private boolean showingFront = true;

    public LotteryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public LotteryCardView(Context context) {
        this(context, null);
    }

    public LotteryCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_sign_lottery_item, this);
        cardFace = findViewById(R.id.card_face);
        cardBack = (ImageView) findViewById(R.id.card_back);
        light = findViewById(R.id.light);
        rewardImage = (ImageView) findViewById(R.id.reward);

        loadAnimators();
    }

    private void loadAnimators() {
        flipOutAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_card_out);
        flipInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_card_in);
        lightAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.flip_card_light);
    }

    public void setCardBackResId(int resId) {
        cardBack.setImageResource(resId);
    }

    public void setCardFaceImageUrl(String url) {
        ImageLoader.loadImage(getContext(), rewardImage, url, 0);
    }

    public boolean isShowingFront() {
        return showingFront;
    }

    /**
     * The same two sets are reused, so each call swaps which view each one targets before starting
     * them.
     */
    public void flip() {
        if (showingFront) {
            flipOutAnimator.setTarget(cardBack);
            flipInAnimator.setTarget(cardFace);
            lightAnimator.setTarget(light);
            flipOutAnimator.start();
            flipInAnimator.start();
            lightAnimator.start();

            showingFront = false;
        } else {
            flipInAnimator.setTarget(cardBack);
            flipOutAnimator.setTarget(cardFace);
            flipOutAnimator.start();
            flipInAnimator.start();
            showingFront = true;
        }
    }
}
