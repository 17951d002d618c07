// Stand-in for ConvenientBanner (not served): a ViewPager banner with page indicator, item clicks and automatic turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.Holder;

import java.lang.reflect.Field;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final CBLoopViewPager viewPager;
    private final LinearLayout indicator;
    private int[] indicatorIds = new int[0];
    private List<T> datas;
    private com.bigkoo.convenientbanner.c.b onItemClickListener;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(turnTask, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /** setPages */
    public ConvenientBanner a(final com.bigkoo.convenientbanner.b.a holderCreator, final List<T> datas) {
        this.datas = datas;
        // The count is the plain list size, so a swipe stops at the first and last page and
        // auto-turning jumps from the last page back to page 0; the library's default looping
        // pager lets pages wrap around.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = (Holder<T>) holderCreator.a();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.a(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        a(indicatorIds);
        return this;
    }

    /** setPageIndicator: ids[0] = other pages, ids[1] = current page; plain dots without them */
    public ConvenientBanner a(int[] ids) {
        indicatorIds = ids;
        indicator.removeAllViews();
        int count = datas == null ? 0 : datas.size();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
        updateIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) indicator.getChildAt(i);
            if (indicatorIds.length >= 2) {
                dot.setImageResource(indicatorIds[i == current ? 1 : 0]);
            } else {
                dot.setBackgroundColor(i == current ? Color.WHITE : Color.GRAY);
            }
        }
    }

    /** setPageIndicatorAlign */
    public ConvenientBanner a(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(params);
        return this;
    }

    /** setOnPageChangeListener */
    public ConvenientBanner a(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /** setOnItemClickListener */
    public ConvenientBanner a(com.bigkoo.convenientbanner.c.b listener) {
        onItemClickListener = listener;
        return this;
    }

    /** startTurning */
    public ConvenientBanner a(long autoTurningTime) {
        // No touch handling here: the library stops turning while a finger is down and starts it
        // again on release, but this stub keeps turning under a touch.
        c();
        this.autoTurningTime = autoTurningTime;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    /** stopTurning */
    public void c() {
        removeCallbacks(turnTask);
    }

    public CBLoopViewPager getViewPager() {
        return viewPager;
    }

    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
