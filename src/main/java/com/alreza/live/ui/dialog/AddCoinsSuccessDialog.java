/*
 * Shows a full-screen dialog with a title and a grid of AwardItem entries. It scales in, holds for
 * about three seconds, scales out and dismisses itself. Title and awards must be set before
 * onCreate, because initViews reads them once to fill the title, choose the column count and
 * attach an AwardAdapter. SpanSpacingDecoration reads the same layoutManager to space the cells by
 * column and row.
 */
package com.alreza.live.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.alreza.live.base.utils.DensityUtils;
import com.alreza.live.data.bean.AwardItem;
import com.alreza.live.mirror.R;
import com.alreza.live.ui.adapter.AwardAdapter;

import java.util.Collection;
import java.util.List;

public class AddCoinsSuccessDialog extends Dialog {

    /**
     * Upper limit on grid columns.
     */
    private static final int SPAN_COUNT = 3;
    private static final int ANIM_DURATION = 100;
    /**
     * Hold time in milliseconds between the two 100 ms scale phases, about 3200 ms on screen in
     * all.
     */
    private static final int DISPLAY_DURATION = 3000;
    private TextView titleView;
    private View rootView;
    private List<AwardItem> awards;
    private RecyclerView awardList;
    private String title;
    private GridLayoutManager layoutManager;

    public AddCoinsSuccessDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_coins_success);
        setWindowFullScreen();
        initViews();
        startAnimation();
    }

    private void setWindowFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sized from the system display metrics, so the window covers the whole screen.
        lp.width = Resources.getSystem().getDisplayMetrics().widthPixels;
        lp.height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        awardList = (RecyclerView) findViewById(R.id.award_list);
        titleView = (TextView) findViewById(com.geetest.sdk.R.id.title);
        titleView.setText(title);
        int size = awards != null ? awards.size() : 0;
        // More than 3 awards gives 3 columns; 1 to 3 awards gives that many; none or null gives 1,
        // because a grid needs at least one span. For example, 5 awards gives 3 columns and 2
        // awards gives 2.
        int spanCount = size > SPAN_COUNT ? SPAN_COUNT : Math.max(size, 1);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        awardList.setLayoutManager(layoutManager);
        // The decoration reads layoutManager when items are laid out, so layoutManager must be
        // assigned before this point.
        awardList.addItemDecoration(new SpanSpacingDecoration());
        // With null awards the list gets no adapter and shows nothing.
        if (awards != null) {
            AwardAdapter adapter = new AwardAdapter(getContext());
            adapter.addAll((Collection) awards);
            awardList.setAdapter(adapter);
        }
    }

    public void setTitleText(String text) {
        title = text;
    }

    @Override
    public void setTitle(int titleId) {
        // Only stores the resolved string for initViews and does not set the window title.
        title = getContext().getString(titleId);
    }

    public void setAwards(List<AwardItem> awards) {
        this.awards = awards;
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
                rootView.setScaleX(value);
                rootView.setScaleY(value);
            }
        });
        // Has no update listener: it only delays the scale-out by DISPLAY_DURATION.
        ValueAnimator holdAnim = ValueAnimator.ofFloat(0f, 1f);
        holdAnim.setDuration(DISPLAY_DURATION);
        ValueAnimator anim2 = ValueAnimator.ofFloat(1f, 0f);
        anim2.setDuration(ANIM_DURATION);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                rootView.setScaleX(value);
                rootView.setScaleY(value);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissSafely();
            }
        });
        // The three animators run one after another, and the set's end listener dismisses after
        // the scale-out.
        animatorSet.playSequentially(anim, holdAnim, anim2);
        animatorSet.start();
    }

    /**
     * Any exception from dismiss() is discarded, so the end callback never throws.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives the cells 7.5 dp horizontal insets on their inner edges and a 15 dp top gap on every
     * row after the first. A single-column grid gets no offsets at all.
     */
    public class SpanSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int column;
            int spanCount = layoutManager.getSpanCount();
            if (spanCount > 1) {
                int position = parent.getChildLayoutPosition(view);
                // Neighbouring inner edges add up to a 15 dp gap, and the outer edges get 0. For
                // example, with 3 columns position 4 falls in column 1, a middle column, so it
                // gets 7.5 dp on both sides.
                column = position % spanCount;
                if (column == 0) {
                    outRect.right = DensityUtils.dpToPx(7.5f);
                } else if (column == spanCount - 1) {
                    outRect.left = DensityUtils.dpToPx(7.5f);
                } else {
                    outRect.left = DensityUtils.dpToPx(7.5f);
                    outRect.right = DensityUtils.dpToPx(7.5f);
                }
                // With 3 columns, position 4 is on row 1, so it gets a 15 dp top offset, while
                // positions 0 to 2 get none.
                int line = position / spanCount;
                if (line > 0) {
                    outRect.top = DensityUtils.dpToPx(15f);
                }
            }
        }
    }
}
