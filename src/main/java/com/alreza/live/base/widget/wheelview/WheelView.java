/*
 * Draws adapter item views in a vertical strip centred on scrollPos, with an optional centre band
 * and fading shadows above and below. Drags move scrollPos directly. Flings drive a Scroller that
 * the scrollStep runnable steps frame by frame. When motion stops, justify animates to the nearest
 * item and then reports the end of scrolling. currentItem follows scrollPos by rounding and is
 * reported to the changing listeners whenever it changes. Item views are not children: they are
 * measured, laid out and drawn by hand, with one cached view per visible slot.
 */
package com.alreza.live.base.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.alreza.live.base.widget.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: shows visibleItems items around the current one, scrolls and flings by touch,
 * and settles on the nearest item.
 */
public class WheelView extends View {

    /**
     * The shadow gradient runs from near-opaque white at the edge to fully transparent white
     * toward the centre.
     */
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0x00FFFFFF};

    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /** Scroll position in pixels; item i is centered when scrollPos == i * itemHeight. */
    private int scrollPos;
    /**
     * Cached item height in pixels; 0 means it has not been measured yet.
     */
    private int itemHeight;
    private boolean drawShadow = true;
    private Drawable centerLineBackground;
    /**
     * True between onScrollingStarted and onScrollingFinished, so each start is paired with one
     * finish.
     */
    private boolean scrolling;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Item views cached by visible slot and passed back to the adapter as convertView.
     */
    private final List<View> itemViews = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // New data may change the item size, so the height is measured again on next use.
            itemHeight = 0;
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle in progress.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, which moves toward later items;
                // setScrollPos clamps the result.
                setScrollPos(scrollPos + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The velocity is negated because the content moves opposite to the scroll
                // position, and the fling is bounded to 0..maxScrollPos.
                scroller.fling(0, scrollPos, 0, (int) -velocityY, 0, 0, 0, maxScrollPos());
                post(scrollStep);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this view.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The cached views belonged to the old adapter and cannot be reused.
        itemViews.clear();
        itemHeight = 0;
        // Re-clamps the position to the new item count and updates currentItem.
        setScrollPos(scrollPos);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // The call is ignored when there are no items.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped; with 10 items, 15 becomes 9 and -2 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        scroller.forceFinished(true);
        // Jumps with no animation and leaves the scrolling flag untouched.
        scrollPos = index * getItemHeight();
        updateCurrentItem(index);
        invalidate();
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
        invalidate();
    }

    public void setCenterLineBackground(Drawable drawable) {
        centerLineBackground = drawable;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight == 0) {
            if (getCount() > 0) {
                // The height comes from item 0 in slot 0, so that slot's cached view is filled as
                // well.
                View view = getItemView(0, 0);
                if (view != null) {
                    // Width is at most the view's width once laid out; before layout it is
                    // unconstrained.
                    view.measure(getWidth() > 0
                                    ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
                                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    itemHeight = view.getMeasuredHeight();
                }
            }
            if (itemHeight == 0) {
                // Falls back to 36 dp (72 px at density 2) when there are no items or the item
                // measures zero height.
                itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    private int maxScrollPos() {
        // The last item centred; with 0 or 1 items this is 0.
        return Math.max(0, getCount() - 1) * getItemHeight();
    }

    private View getItemView(int index, int slot) {
        // The view cached for this slot is offered to the adapter for reuse.
        View convertView = slot < itemViews.size() ? itemViews.get(slot) : null;
        View view = adapter.getItemView(index, convertView, null);
        // A new view replaces or extends the slot entry so the next call can reuse it.
        if (view != null && view != convertView) {
            if (slot < itemViews.size()) {
                itemViews.set(slot, view);
            } else {
                itemViews.add(view);
            }
        }
        return view;
    }

    private void setScrollPos(int pos) {
        // Keeps scrollPos within 0..maxScrollPos.
        scrollPos = Math.max(0, Math.min(pos, maxScrollPos()));
        int height = getItemHeight();
        // Rounds to the nearest item: with height 72, scrollPos 107 gives (107+36)/72 = 1, and 108
        // gives 2.
        updateCurrentItem((scrollPos + height / 2) / height);
        invalidate();
    }

    private void updateCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy is iterated so a listener may add listeners during the callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves to the nearest item; once there, the scroll is finished. */
    private void justify() {
        // The settle target is the current item's exact position.
        int target = currentItem * getItemHeight();
        if (target != scrollPos) {
            // Animates the remaining distance; scrollStep calls justify again when it ends, and
            // that call takes the finish branch.
            scroller.startScroll(0, scrollPos, 0, target - scrollPos);
            // Keeps two stepping loops from running at once.
            removeCallbacks(scrollStep);
            post(scrollStep);
        } else if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Steps a fling or a settle on the view's own message queue until the scroller is done. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the scroller and applies its position, which also updates currentItem.
            if (scroller.computeScrollOffset()) {
                setScrollPos(scroller.getCurrY());
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                // The next step runs on the next animation frame.
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel consumes every event without moving.
        if (!isEnabled() || getCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On release with no fling running, settle now; after a fling, scrollStep settles when the
        // fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for visibleItems rows, e.g. 5 x 72 = 360 px, within what the parent allows.
        int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int ih = getItemHeight();
        // Top of the centre band, the row where the current item sits once settled.
        int centerTop = (height - ih) / 2;
        if (centerLineBackground != null) {
            centerLineBackground.setBounds(0, centerTop, width, centerTop + ih);
            centerLineBackground.draw(canvas);
        }
        int count = getCount();
        // The drawn range has one extra item on each side; with height 360, ih 72, centerTop 144
        // and scrollPos 144, first is 0 and last is min(count-1, 6).
        int first = Math.max(0, (scrollPos - centerTop) / ih - 1);
        int last = Math.min(count - 1, (scrollPos + height - centerTop) / ih + 1);
        // Slots count from first, so slot caching follows the screen row, not the item index.
        for (int i = first, slot = 0; i <= last; i++, slot++) {
            View view = getItemView(i, slot);
            if (view == null) {
                continue;
            }
            // Each item is sized to exactly one full-width row before drawing, since it is not a
            // child view.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, ih);
            canvas.save();
            // Item i sits at centerTop + i*ih - scrollPos; with scrollPos = 2*ih, item 2 lands in
            // the centre band.
            canvas.translate(0, centerTop + i * ih - scrollPos);
            view.draw(canvas);
            canvas.restore();
        }
        // The shadows cover everything above and below the centre band.
        if (drawShadow) {
            GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
            top.setBounds(0, 0, width, centerTop);
            top.draw(canvas);
            GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
            bottom.setBounds(0, centerTop + ih, width, height);
            bottom.draw(canvas);
        }
    }
}
