/*
 * A scroll view that stacks a scrolling header, a sticky header and a ViewPager. They are sized so
 * that scrolling moves only the scrolling header out of view, then pins the sticky header above a
 * pager that fills the rest. onMeasure sizes the pager and content from the last laid-out height.
 * onNestedPreScroll lets this view take vertical nested scrolls from the pager content until the
 * scrolling header is gone, or once the content is back at its top.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.res.R;

public class StickyScrollLayout extends NestedScrollView {

    private static final String TAG = "StickyScrollLayout";
    private LinearLayout contentLayout;
    private FrameLayout scrollHeader;
    private FrameLayout stickyHeader;
    private ViewPager viewPager;
    private int stickyHeight;

    public StickyScrollLayout(Context context) {
        this(context, null);
    }

    public StickyScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        setFillViewport(true);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Children go in a fixed order: scrolling header, sticky header, then pager; callers fill
        // the headers through the getters.
        addView(contentLayout, llparams);
        scrollHeader = new FrameLayout(context);
        scrollHeader.setFocusableInTouchMode(true);
        FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(scrollHeader, flparams);

        stickyHeader = new FrameLayout(context);
        FrameLayout.LayoutParams stickyLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(stickyHeader, stickyLp);


        viewPager = new ViewPager(context);
        viewPager.setId(R.id.id_viewpager);
        viewPager.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        ViewGroup.LayoutParams vpparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(viewPager, vpparams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置viewpager的高度 为 StickLayout的高度 - headerview的高度
        int height = getHeight();
        if (height > 0) {
            // getHeight is the size from the previous layout, so on the first pass it is 0 and
            // nothing is set. Example: a height of 1000, a scrolling header of 300 and a sticky
            // header of 100 give a 900 pager and 1300 of content, a scroll range of 300 after
            // which the sticky header sits at the top.
            viewPager.getLayoutParams().height = height - stickyHeader.getMeasuredHeight();
            contentLayout.getLayoutParams().height = height + scrollHeader.getMeasuredHeight();
            // stickyHeight is the scroll distance that hides the scrolling header, and
            // onNestedPreScroll uses it as its limit.
            stickyHeight = scrollHeader.getMeasuredHeight();

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stickyHeight = scrollHeader.getMeasuredHeight();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        boolean scrollUp = dy > 0 && getScrollY() < stickyHeight;
        // canScrollVertically with -1 asks whether the target can still scroll toward its top.
        boolean scrollDown = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);
        //头部未完全滑出时上滑，或子视图已到顶部时下滑，直接滚动 StickLayout
        if (scrollUp || scrollDown) {
            scrollBy(0, dy);
            // Reporting all of dy as consumed keeps the nested child from also scrolling by it.
            consumed[1] = dy;
        }


    }

    public FrameLayout getScrollHeader() {
        return scrollHeader;
    }


    public FrameLayout getStickyHeader() {
        return stickyHeader;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
