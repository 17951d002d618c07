/*
 * Drives an ImageView from a CountDownTimer: each onTick() swaps in the next of four drawables and
 * plays a one-second fade-and-scale animation, and onFinish() reports to the
 * CountdownFinishListener before hiding the view. The only state kept between ticks is frameIndex,
 * which ties ticks to images.
 */
package com.alreza.live.widget.hongbao;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.alreza.live.mirror.R;

/**
 * 倒计时中依次显示一组图片，每次切换时播放渐隐和缩放动画；<br>
 * 结束后通知监听器并隐藏图片。
 */
public class ImageCountDownTimer extends CountDownTimer {

    private ImageView imageView;
    /**
     * 4100 ms at the default 1000 ms interval is sized for four ticks, matching the four entries
     * of imageIds.
     */
    private static final int totalDurationMs = 4100;// 总播放时间
    private CountdownFinishListener finishListener;

    private static final int[] imageIds = {
            R.drawable.person_info_warring, R.drawable.person_info_boy,
            R.drawable.person_info_girl, R.drawable.person_info_select
    };
    /**
     * Only ever grows: once all four images have been shown, later ticks, even after this instance
     * is started again, keep the last image.
     */
    private int frameIndex = 0;

    /**
     * With custom timing the sequence still has four images; ticks beyond four keep the last one,
     * and fewer ticks leave some unshown.
     */
    public ImageCountDownTimer(long millisInFuture, long countDownInterval,
                               ImageView imageView, CountdownFinishListener finishListener) {
        super(millisInFuture, countDownInterval);
        this.imageView = imageView;
        this.finishListener = finishListener;
    }

    public ImageCountDownTimer(ImageView imageView, CountdownFinishListener finishListener) {
        super(totalDurationMs, 1000);
        this.imageView = imageView;
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish() {
        // The listener is optional and is called before the view is hidden.
        if (finishListener != null) {
            finishListener.onCountdownFinished();
        }
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 屏蔽触摸
        imageView.setEnabled(false);

        // 依次更换图片
        if (frameIndex < imageIds.length) {
            imageView.setImageResource(imageIds[frameIndex]);
            frameIndex++;
        }

        // imageview 渐隐
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
        // Matches the default 1000 ms tick interval, so each image has faded out as the next tick
        // arrives.
        alphaAnimation1.setDuration(1000);
        // false lets each child keep its own interpolator; the fade and the scale run together
        // over the same second.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation1);

        // 图片缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Grows from half to double size about the view's centre while it fades.
        scaleAnimation.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        imageView.startAnimation(animationSet);
    }

    public interface CountdownFinishListener {
        void onCountdownFinished();
    }
}
