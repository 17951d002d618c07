/*
 * Full-screen dialog that shows a user's sign-in progress and lets them sign in for today.
 * Construction stores a SignState; onCreate sizes the window, builds the views and calls
 * bindState, which renders the continuous-day count, a grid of day items and the sign button.
 * Tapping sign asks ApiManager for a fresh calendar and rebinds from the result; it then shows an
 * award or error dialog. The coin animation flies coin images from the first unsigned day item
 * toward coinTarget along a Bézier curve, and the nested Path types supply that curve.
 */
package com.alreza.live.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.ResourceUtils;
import com.alreza.live.base.util.ToastUtils;
import com.alreza.live.data.callback.DataCallback;
import com.alreza.live.data.bean.AwardItem;
import com.alreza.live.data.bean.BaseResponse;
import com.alreza.live.data.bean.SignState;
import com.alreza.live.data.exception.CommonHttpException;
import com.alreza.live.event.FlagPair;
import com.alreza.live.manager.ApiManager;
import com.alreza.live.manager.SettingsManager;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.SignDayItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SignDialog extends Dialog implements View.OnClickListener {

    /**
     * Current state being displayed; it is replaced by the server response after a successful sign
     * tap.
     */
    private SignState signState;
    private ViewGroup rootView;
    private TextView signDaysCountView;
    private LinearLayout signDaysContainer;
    private Button signButton;
    private ImageView closeButton;
    private View coinTarget;
    /**
     * The first unsigned day item in index order, found during renderSignDays; null when every day
     * is signed or the list is empty. Coins fly from its coin view.
     */
    private SignDayItemView lastSignState;
    /**
     * Non-null only while a coin sequence exists; playCoinAnimation refuses to start while it is
     * running, and its end listener resets it to null.
     */
    private AnimatorSet coinAnimator;

    /**
     * Flight time of each single coin, applied to the whole per-coin set so path and fade finish
     * together (500 ms).
     */
    private static final int ANIMATION_DURATION_MS = 250 * 2;
    /**
     * Stagger between coin starts: coin i begins i × 50 ms after the first.
     */
    private static final int COIN_INTERVAL_MS = 50 * 1;

    public SignDialog(@NonNull Context context, @NonNull SignState signState) {
        super(context, R.style.CustomDialog);
        this.signState = signState;
    }

    /**
     * Optional view the coins fly to; when left null they aim at the top-right corner of the
     * screen.
     */
    public void setCoinTarget(View coinTarget) {
        this.coinTarget = coinTarget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sign);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width and height come from the system display metrics, so the dialog covers the whole
        // display rather than wrapping its layout.
        wlp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        wlp.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        window.setAttributes(wlp);

        // Views must exist before bindState, which writes into them.
        initViews();

        bindState(signState);
    }

    private void initViews() {
        rootView = (ViewGroup) findViewById(R.id.root);
        signDaysCountView = (TextView) findViewById(R.id.sign_days_count);
        signDaysContainer = (LinearLayout) findViewById(R.id.sign_days);
        signButton = (Button) findViewById(R.id.btn_sign);
        signButton.setOnClickListener(this);

        // The close button is built in code rather than taken from the layout, and is positioned
        // by translation instead of layout rules.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_pop_close);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(this);
        rootView.addView(closeButton);
        // Placed 10 dp below the top-bar height and 40 dp in from the right screen edge.
        closeButton.setTranslationY(ResourceUtils.getDimension(R.dimen.top_bar_height) + DensityUtils.toPx(10.0F));
        closeButton.setTranslationX(Resources.getSystem().getDisplayMetrics().widthPixels - DensityUtils.toPx(40.0F));
    }

    /**
     * Rebinds all three parts from one state; called on create, after a successful sign and after
     * the coin animation ends.
     */
    private void bindState(SignState signState) {
        showSignDaysCount(signState.getContinousSignTimes());

        renderSignDays(signState.getSignedDays());

        updateSignButton(signState.isTodaySigned());
    }

    /**
     * A signed day disables the button so the request cannot be sent twice from this dialog.
     */
    private void updateSignButton(boolean signed) {
        if(signed) {
            signButton.setEnabled(false);
            signButton.setText(R.string.btn_signed);
        } else {
            signButton.setEnabled(true);
            signButton.setText(R.string.btn_sign);
        }
    }

    /**
     * Colours only the day number inside the formatted label. For a text such as "Signed 12 days",
     * daysIdx is 7 and length is 2, so chars 0–7 and 9–end get the title colour and chars 7–9 the
     * primary colour. indexOf finds the first occurrence of the digits.
     */
    private void showSignDaysCount(int continousDays) {
        String days = String.valueOf(continousDays);
        int daysLength = days.length();
        String text = ResourceUtils.getString(R.string.label_sign_continous_days, continousDays);
        int daysIdx = text.indexOf(days);
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_dialog_title)), 0, daysIdx, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_primary_2)), daysIdx, daysIdx + daysLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.text_color_dialog_title)), daysIdx + daysLength, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        signDaysCountView.setText(spanText);
    }

    /**
     * Sorts the given list in place by ascending index. The comparison avoids subtraction, so
     * large or negative indices cannot overflow the result.
     */
    private void sortDays(List<SignState.SignedDay> signedDays) {
        Collections.sort(signedDays, new Comparator<SignState.SignedDay>() {
            @Override
            public int compare(SignState.SignedDay o1, SignState.SignedDay o2) {
                return o1.getIndex() > o2.getIndex() ? 1 : o1.getIndex() < o2.getIndex() ? -1 : 0;
            }
        });
    }

    /**
     * Lays the days out in rows of four; seven days give a row of four and a row of three. A new
     * row starts when i % 4 == 0, so lineLayout is always created at i = 0 before the first item
     * is added.
     */
    private void renderSignDays(List<SignState.SignedDay> signedDays) {
        sortDays(signedDays);
        int count = signedDays.size();
        int lines = 0;

        LinearLayout lineLayout = null;
        // Reset so the re-render picks the first unsigned day afresh; the container is emptied
        // first so repeated binds do not stack rows.
        lastSignState = null;
        signDaysContainer.removeAllViews();
        for(int i = 0; i < count; ++i) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i % 4 == 0) {
                ++lines;

                lineLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lineParams.gravity = Gravity.CENTER_HORIZONTAL;

                // Only rows after the first get the 10 dp top gap.
                if(lines > 1) {
                    lineParams.topMargin = DensityUtils.toPx(10.0F);
                }

                lineLayout.setLayoutParams(lineParams);
                signDaysContainer.addView(lineLayout);
            } else {
                // Every item except the first in its row gets a 10 dp left gap.
                params.leftMargin = DensityUtils.toPx(10.0F);
            }

            SignState.SignedDay signedDay = signedDays.get(i);
            SignDayItemView itemView = new SignDayItemView(getContext());
            itemView.setLayoutParams(params);
            itemView.bind(signedDay);

            lineLayout.addView(itemView);

            if(lastSignState == null && !signedDay.isSigned()) {
                lastSignState = itemView;
            }
        }
    }

    /**
     * Builds count coin flights and chains them with 50 ms delay animators. For i below the last,
     * coin i starts with delay i, delay i precedes coin i+1, and delay i-1 precedes delay i. With
     * count 3, coins start at 0, 50 and 100 ms, and the sequence ends at 600 ms.
     */
    private void playCoinAnimation(int count) {
        if(lastSignState == null || (coinAnimator != null && coinAnimator.isRunning())) return;
        List<AnimatorSet> animations = new ArrayList<>();
        for(int i = 0; i < count; ++i) {
            AnimatorSet animation = createCoinFlyAnimator(lastSignState.getCoinView(), coinTarget);
            animations.add(animation);
        }

        coinAnimator = new AnimatorSet();

        final int count2 = animations.size();
        Animator lastDelayAnimator = null;

        for(int i = 0; i < count2; i++) {

            final Animator delayAnimator = createDelayAnimator(COIN_INTERVAL_MS);
            AnimatorSet aniSet = animations.get(i);

            if(i < count2 - 1) {
                //当前动画与延时动画同时开始
                coinAnimator.play(aniSet).with(delayAnimator);
                //延时结束后播放下一个集合
                Animator netxDelayAnimator = animations.get(i + 1);
                coinAnimator.play(delayAnimator).before(netxDelayAnimator);

                //延时动画要在上一个延时动画播放完开始
                if(lastDelayAnimator != null) {
                    coinAnimator.play(lastDelayAnimator).before(delayAnimator);
                }
            }

            lastDelayAnimator = delayAnimator;
        }

        // On start the source coin is hidden and the item's success state cleared. On end the
        // animator is released, the view rebinds, and a toast reports count.
        coinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.info("Coins animation start.");
                lastSignState.getCoinView().setVisibility(View.GONE);
                lastSignState.setSignSuccess(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info("Coins animation end.");
                coinAnimator = null;
                bindState(signState);
                ToastUtils.showToast(getContext(), R.string.toast_sign_success, count);
                EventBus.getDefault().post(new FlagPair(false));
            }
        });
        coinAnimator.start();
    }

    /**
     * A 0→1 ValueAnimator used only as a timed gap between coin starts; its values are ignored.
     */
    private Animator createDelayAnimator(long delay) {
        ValueAnimator delayAnimator = ValueAnimator.ofFloat(0f, 1f);
        delayAnimator.setDuration(delay);
        return delayAnimator;
    }

    /**
     * Creates a coin ImageView in rootView, positioned by translation at the source's window
     * location, and returns a set that moves it along a cubic curve while fading it. Both control
     * points equal the midpoint shifted 50 dp right and down, so the path bows toward that point.
     * From (100, 800) to (700, 0) the controls are (400, 400) plus 50 dp.
     */
    private AnimatorSet createCoinFlyAnimator(View source, View target) {
        int[] location = new int[2];
        if(target != null) {
            target.getLocationInWindow(location);
        } else {
            // With no target, the end point is the top-right corner: full display width, y = 0.
            location[0] = Resources.getSystem().getDisplayMetrics().widthPixels;
            location[1] = 0;
        }

        int[] sourceLocation = new int[2];
        source.getLocationInWindow(sourceLocation);

        final int startX = sourceLocation[0];
        final int startY = sourceLocation[1];
        final int endX = location[0];
        final int endY = location[1];

        float cX = (startX + endX) / 2 + DensityUtils.toPx(50.0F);
        float cY = (startY + endY) / 2 + DensityUtils.toPx(50.0F);

        final ImageView coinView = new ImageView(getContext());
        coinView.setImageResource(R.drawable.ic_home_coin);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coinView.setLayoutParams(layoutParams);
        rootView.addView(coinView);

        coinView.setTranslationX((int)startX);
        coinView.setTranslationY((int)startY);

        // Alpha drops from 1 to 0.1, accelerating, so the coin fades mostly near the end of its
        // flight.
        ObjectAnimator animator = ObjectAnimator.ofFloat(coinView, "alpha", new float[]{1.0f, 0.1f});
        animator.setInterpolator(new AccelerateInterpolator());

        PathBuilder builder = new PathBuilder();
        builder.moveTo(startX, startY);
        builder.cubicTo(cX, cY, cX, cY, endX, endY);
        // The points array holds the start moveTo and the cubicTo. The evaluator interpolates
        // between these two values, and the cubic type of the second selects the Bézier formula.
        ValueAnimator animator1 = ValueAnimator.ofObject(new PathEvaluator(), builder.getPoints().toArray());
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PathPoint point = (PathPoint) valueAnimator.getAnimatedValue();
                coinView.setTranslationX(point.x);
                coinView.setTranslationY(point.y);
            }
        });

        AnimatorSet set = new AnimatorSet();
        // Duration is set on the set, so it overrides both child animators and they share the 500
        // ms.
        set.setDuration(ANIMATION_DURATION_MS);
        set.playTogether(animator1, animator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Removes the temporary coin view once its flight ends, so coins do not pile up in
            // rootView.
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewParent coinParent = coinView.getParent();
                if(coinParent != null) {
                    ((ViewGroup) coinParent).removeView(coinView);
                }
            }
        });
        return set;
    }

    @Override
    public void onClick(View view) {
        if(view == signButton) {
            // The sign request is the calendar load itself; the response becomes the new state.
            ApiManager.getInstance().loadSignCalendar(new DataCallback<SignState>() {
                @Override
                public void onSuccess(SignState res) {
                    // Today is marked signed locally before binding, so the button is disabled
                    // whatever the response flag held.
                    res.setTodaySigned(true);
                    // Assigned before showAwardDialog, which reads getTodayReward from this new
                    // state.
                    signState = res;
                    bindState(signState);

                    showAwardDialog();
                    EventBus.getDefault().post(new FlagPair(false));
                    // Stores the day-of-year number through SettingsManager after each successful
                    // sign.
                    int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                    SettingsManager.getInstance().setLastSignDay(today);
                }

                @Override
                public void onError(Throwable ex) {
                    // HTTP errors whose body parses into a non-empty message show that message.
                    // Every other failure shows the network error text.
                    if(ex instanceof CommonHttpException) {
                        String errorJson = ((CommonHttpException) ex).getErrorBody();
                        BaseResponse response = BaseResponse.fromJson(errorJson, Void.class);
                        if(response != null && !TextUtils.isEmpty(response.getMsg())) {
                            showErrorDialog(response.getMsg());
                            return;
                        }
                    }
                    showErrorDialog(ResourceUtils.getString(R.string.toast_http_exception));

                }
            });
        } else if(view == closeButton) {
            dismiss();
        }
    }

    /**
     * Shows a non-cancellable success dialog with a single coin award; its title is formatted with
     * the current state's reward.
     */
    private void showAwardDialog() {
        AddCoinsSuccessDialog dialog = new AddCoinsSuccessDialog(getContext());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        AwardItem awardItem = new AwardItem();
        awardItem.setTitle(ResourceUtils.getString(R.string.label_coins_format, signState.getTodayReward()));
        awardItem.setIconRes(R.drawable.ic_wallet_coin);
        awardItem.setPresent(false);

        List<AwardItem> awardItems = new ArrayList<>();
        awardItems.add(awardItem);

        dialog.setTitle(R.string.label_sign_success);
        dialog.setAwards(awardItems);

        dialog.show();
    }

    /**
     * Shows a non-cancellable failure dialog whose title is the given message.
     */
    private void showErrorDialog(String errorMessage) {
        AddCoinsFailDialog dialog = new AddCoinsFailDialog(getContext());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setTitleText(errorMessage);
        dialog.show();

    }

    /**
     * Animator evaluator for PathPoint values; the type of the end point decides how positions
     * between start and end are computed.
     */
    public class PathEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PathPoint start = (PathPoint) startValue;
            PathPoint end = (PathPoint) endValue;
            return interpolate(fraction, start, end);
        }

        /**
         * MOVE jumps straight to p2, LINE blends linearly, and CUBIC applies the Bernstein form
         * with p1 as the start point and p2's control points. At t = 0.5 the cubic weights are
         * 0.125, 0.375, 0.375 and 0.125. Any other type yields (0, 0).
         */
        public PathPoint interpolate(float t, PathPoint p1, PathPoint p2) {

            float x = 0;
            float y = 0;
            float oneMinusT = 1 - t;

            switch (p2.type){
                case PathPoint.TYPE_MOVE:
                    x = p2.x;
                    y = p2.y;
                    break;
                case PathPoint.TYPE_LINE:
                    x = p1.x + t * (p2.x - p1.x);
                    y = p1.y + t * (p2.y - p1.y);
                    break;
                case PathPoint.TYPE_CUBIC:
                    x = oneMinusT * oneMinusT * oneMinusT * p1.x
                            + 3 * oneMinusT * oneMinusT * t * p2.controlX1
                            + 3 * oneMinusT * t * t * p2.controlX2
                            + t * t * t * p2.x;
                    y = oneMinusT * oneMinusT * oneMinusT * p1.y
                            + 3 * oneMinusT * oneMinusT * t * p2.controlY1
                            + 3 * oneMinusT * t * t * p2.controlY2
                            + t * t * t * p2.y;
                    break;
            }

            // The result is wrapped as a MOVE point only as a holder for x and y; the update
            // listener reads just those.
            return PathPoint.moveTo(x, y);
        }
    }

    /**
     * One path command: a type code, an end position, and, for cubic points only, two control
     * points.
     */
    public static class PathPoint {
        public static final int TYPE_MOVE = 1;
        public static final int TYPE_LINE = 2;
        public static final int TYPE_CUBIC = 3;

        public int type;

        public float x, y;

        /**
         * Set only by the cubic constructor; they stay 0 for move and line points.
         */
        public float controlX1, controlY1, controlX2, controlY2;

        public PathPoint(int type, float x, float y){
            this.type = type;
            this.x = x;
            this.y = y;
        }

        public PathPoint(float c0, float c1, float c2, float c3, float x1, float y1){
            this.type = TYPE_CUBIC;
            this.controlX1 = c0;
            this.controlY1 = c1;
            this.controlX2 = c2;
            this.controlY2 = c3;
            this.x = x1;
            this.y = y1;
        }

        public static PathPoint moveTo(float x, float y){
            return new PathPoint(TYPE_MOVE, x, y);
        }

        public static PathPoint lineTo(float x, float y){
            return new PathPoint(TYPE_LINE, x, y);
        }

        public static PathPoint cubicTo(float c0, float c1, float c2, float c3, float x1, float y1){
            return new PathPoint(c0, c1, c2, c3, x1, y1);
        }
    }

    /**
     * Collects path commands in call order; getPoints returns the live list, not a copy.
     */
    public static class PathBuilder {

        private List<PathPoint> points = new ArrayList<>();

        public void moveTo(float x, float y){
            points.add(PathPoint.moveTo(x, y));
        }

        public void lineTo(float x, float y){
            points.add(PathPoint.lineTo(x, y));
        }

        public void cubicTo(float c0, float c1, float c2, float c3, float x1, float y1){
            points.add(PathPoint.cubicTo(c0, c1, c2, c3, x1, y1));
        }

        public List<PathPoint> getPoints(){
            return points;
        }
    }
}
