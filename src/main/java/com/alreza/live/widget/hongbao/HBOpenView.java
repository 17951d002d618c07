/*
 * Plays the opening animation for a coupon reward and fills in the coupon's money, unit, type and
 * description. startOpen chains the stages through animation end callbacks and delayed handlers:
 * an optional user-name slide, the envelope image sliding and fading in, the reward panel scaling
 * in, a rotating light, and a fade-out that calls OnOpenEndListener. Coupon data comes from
 * setCoupon or, when none is set, from ApiManager using the id given to setHongbaoId, so setters
 * must run before startOpen. With a user name the chain takes about 480 + 300 + 200 + 400 + 2200 +
 * 200 = 3780 ms; without one it takes 3300 ms.
 */
package com.alreza.live.widget.hongbao;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.Coupon;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.mirror.R;
import com.alreza.live.util.ImageLoader;

public class HBOpenView extends LinearLayout {
    private View userNameLayout;
    private TextView userNameMsg;
    private View hongbaoImage;
    private View rotationLight;
    private View scaleLight;
    private View rewardLayout;
    private View couponLayout;
    private ImageView giftImage;

    private TextView couponMoney;
    private TextView couponUnit;
    private TextView couponType;
    private TextView couponDesc;
    /**
     * Read by startOpen to decide whether the user-name slide plays first; null or empty skips it.
     */
    private String userName;
    private OnOpenEndListener listener;
    private Coupon coupon;
    /**
     * Defaults to 0 and is used only when no coupon was set before startOpen.
     */
    private int hongbaoId;
    private Context context;

    public void setListener(OnOpenEndListener listener) {
        this.listener = listener;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHongbaoId(int id) {
        this.hongbaoId = id;
    }

    public HBOpenView(Context context) {
        this(context, null);
    }

    public HBOpenView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBOpenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_hongbao_open, this);

        // 用户名信息
        userNameLayout = view.findViewById(R.id.user_name_layout);
        userNameLayout.setVisibility(View.INVISIBLE);
        userNameMsg = (TextView) view.findViewById(R.id.user_name_msg);

        hongbaoImage = view.findViewById(R.id.hongbao_iv);

        rotationLight = view.findViewById(R.id.rotation_light);
        scaleLight = view.findViewById(R.id.scale_light);

        rewardLayout = view.findViewById(R.id.reward_layout);
        couponLayout = view.findViewById(R.id.coupon_layout);
        giftImage = (ImageView) view.findViewById(R.id.gift_layout);

        couponMoney = (TextView) view.findViewById(R.id.coupon_money);
        couponUnit = (TextView) view.findViewById(R.id.coupon_unit);
        couponType = (TextView) view.findViewById(R.id.coupon_type);
        couponDesc = (TextView) view.findViewById(R.id.coupon_desc);

        rotationLight.setVisibility(View.INVISIBLE);
        scaleLight.setVisibility(View.INVISIBLE);
        // These start hidden so that each stage of the animation reveals its own views.
        rewardLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 加载红包
     */
    private void loadCoupon() {
        // The result arrives through the callback; on error nothing is filled in, so the coupon
        // texts keep their layout defaults while the animation still runs to the end.
        ApiManager.getInstance().loadCoupon(hongbaoId, new DataCallback<Coupon>() {
            @Override
            public void onSuccess(Coupon coupon) {
                setCouponData(coupon);
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    private void setCouponData(Coupon coupon) {
        // coupon data
        couponMoney.setText(String.valueOf(coupon.getDiscount()));
        couponType.setText(coupon.getName());
        couponDesc.setText(coupon.getDes());
        // Types 1, 2 and 8 get the coupon_yuan unit string and any other type gets coupon_bi; type
        // 7, for example, shows coupon_bi.
        if (coupon.getType() == 1 || coupon.getType() == 2 || coupon.getType() == 8)
            couponUnit.setText(getContext().getString(R.string.coupon_yuan));
        else
            couponUnit.setText(getContext().getString(R.string.coupon_bi));
    }

    public void startOpen() {
        // 有用户名时先播放用户名动画，再播放红包动画
        hongbaoImage.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(userName)) {
            animateHongbaoIn();
        } else {
            showUserNameAnim();
        }
        // A loaded coupon only fills the text fields in parallel with the animation; the choice
        // below between coupon text and gift image is made only for a coupon set beforehand.
        if (null == coupon)
            loadCoupon();
        else {
            // An empty image url shows the text layout; otherwise the gift image replaces it.
            if (TextUtils.isEmpty(coupon.getImageUrl())) {
                couponLayout.setVisibility(View.VISIBLE);
                giftImage.setVisibility(View.GONE);
            } else {
                couponLayout.setVisibility(View.GONE);
                giftImage.setVisibility(View.VISIBLE);
                ImageLoader.showImage(getContext(), giftImage, coupon.getImageUrl(), R.drawable.goods_default);
            }
            setCouponData(coupon);
        }
    }


    /**
     * 用户名信息的出场动画
     */
    private void showUserNameAnim() {
        userNameLayout.setVisibility(View.VISIBLE);

        // coupon_name is formatted with userName as its single argument.
        userNameMsg.setText(String.format(context.getString(R.string.coupon_name), userName));
        // Slides the name layout down from 120 dp above its place over 480 ms; setFillAfter keeps
        // it in place once the animation ends.
        TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, -DensityUtils.dpToPx(120.0f), 0.0f);
        translate.setDuration(480);
        translate.setFillAfter(true);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining here makes the envelope wait until the name slide has finished.
                animateHongbaoIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        userNameLayout.startAnimation(translate);
    }

    private void animateHongbaoIn() {
        DisplayMetrics dm = new DisplayMetrics();
        final int mHeight = dm.heightPixels;
        final int mWidth = dm.widthPixels;
        final float mDensity = dm.density;
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(100);
        TranslateAnimation translate = new TranslateAnimation(mWidth / 2, mWidth / 2, mHeight / 2 - DensityUtils.dpToPx(120.0f), mHeight / 2);
        translate.setDuration(300);
        // With shareInterpolator true, the 100 ms fade and the 300 ms move use the set's
        // interpolator, and the set ends after the longer one, at 300 ms.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The image becomes visible only as the set starts, undoing the hidden state set
                // in startOpen.
                hongbaoImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRewardIn();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hongbaoImage.startAnimation(set);
    }

    private void animateRewardIn() {
        DisplayMetrics dm = new DisplayMetrics();
        final int mHeight = dm.heightPixels;
        final int mWidth = dm.widthPixels;
        // Scales from 35% to full size about the panel's own centre while fading in, all over 400
        // ms.
        ScaleAnimation scale = new ScaleAnimation(0.35f, 1.0f, 0.35f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(400);
        TranslateAnimation translate = new TranslateAnimation(mWidth / 2, mWidth / 2, mHeight / 2 - DensityUtils.dpToPx(30.0f), mHeight / 2 - DensityUtils.dpToPx(80.0f));
        translate.setDuration(400);
        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        // Keeps the panel at its final scale and opacity after the set ends instead of snapping
        // back.
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRotation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The panel is revealed 200 ms after the envelope lands, and the set starts on it only
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardLayout.setVisibility(View.VISIBLE);
                rewardLayout.startAnimation(set);
            }
        }, 200);
    }

    private void animateRotation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn in 3600 ms at constant speed; the fade-out scheduled 2200 ms later clears
        // it, so the turn never completes.
        rotate.setDuration(3600);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rotationLight.setVisibility(View.VISIBLE);
                scaleLight.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotationLight.startAnimation(rotate);

        // Grows the scale light to 4.3 times its size about its centre over 1000 ms.
        ScaleAnimation scale = new ScaleAnimation(1.0f, 4.3f, 1.0f, 4.3f,
                Animation.RELATIVE_TO_SELF, 0.50f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        scaleLight.startAnimation(scale);

        // Timed from the start of the rotation, not its end, because the rotation's end callback
        // is empty.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateFadeOut();
            }
        }, 2200);
    }

    private void animateFadeOut() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(200);
        // setFillAfter keeps the faded views transparent afterwards; without it they would
        // reappear at full opacity.
        fadeOut.setFillAfter(true);
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    // The only signal that the whole sequence is over; HBLayout uses it to call
                    // onHongbaoDone.
                    listener.onOpenEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hongbaoImage.startAnimation(fadeOut);
        rewardLayout.startAnimation(fadeOut);
        // The rotating light is stopped and hidden at once instead of fading with the other views.
        rotationLight.clearAnimation();
        rotationLight.setVisibility(View.INVISIBLE);
    }

    public interface OnOpenEndListener {
        void onOpenEnd();
    }
}
