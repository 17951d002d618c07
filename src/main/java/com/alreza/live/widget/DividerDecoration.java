/*
 * Draws a solid-colour divider of dividerSize pixels after each visible RecyclerView child, below
 * it for VERTICAL and to its right for HORIZONTAL, and reserves that space through getItemOffsets.
 * A positive dividerPadding insets the coloured bar from both ends of the list's content area. The
 * uncovered ends are filled with a copy of the child's own background, so the gap blends with the
 * item.
 */
package com.alreza.live.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration
{

    /**
     * Names the list's layout direction: VERTICAL puts dividers under items, HORIZONTAL beside
     * them.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Paint dividerPaint;
    private int dividerSize;
    private int orientation;
    private int dividerPadding;

    public DividerDecoration(int dividerColor, int dividerSize, int orientation)
    {
        this(dividerColor, dividerSize, orientation, 0);
    }

    public DividerDecoration(int dividerColor, int dividerSize, int orientation, int dividerPadding)
    {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        this.dividerSize = dividerSize;
        this.dividerPadding = dividerPadding;
        // Validates the orientation, so an unknown value throws at construction.
        setOrientation(orientation);
    }

    /**
     * 设置方向
     *
     * @param orientation
     */
    public void setOrientation(int orientation)
    {
        if (orientation != HORIZONTAL && orientation != VERTICAL)
        {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (orientation == VERTICAL)
        {
            drawVertical(c, parent, state);
        } else
        {
            drawHorizontal(c, parent, state);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // Example: a width of 1080, no list padding and a dividerPadding of 30 give a bar from x
        // 30 to x 1050.
        final int left = parent.getPaddingLeft() + dividerPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerPadding;
        int top;
        int bottom;
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++)
        {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, in the gap that getItemOffsets reserved;
            // every visible child gets a divider, including the last.
            top = child.getBottom() + layoutParams.bottomMargin;
            bottom = top + dividerSize;
            c.save();
            if (dividerPadding > 0)
            {
                Drawable background = child.getBackground();
                if (background != null)
                {
                    // Spans the full content width without dividerPadding, so the child's
                    // background covers the two padded ends before the bar is drawn over the
                    // middle.
                    Rect paddingRect = new Rect(parent.getPaddingLeft(), top,
                            parent.getWidth() - parent.getPaddingRight(), bottom);

                    // Bounds and draws a new drawable made from the constant state, leaving the
                    // bounds of the child's own background unchanged.
                    Drawable dividerDrawable = background.getConstantState().newDrawable();
                    dividerDrawable.setBounds(paddingRect);
                    dividerDrawable.draw(c);
                }
            }
            c.drawRect(left, top, right, bottom, dividerPaint);
            c.restore();
        }

    }

    public void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state)
    {

        final int top = parent.getPaddingTop() + dividerPadding;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - dividerPadding;

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++)
        {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical, with the bar to the right of the child and inset top and
            // bottom by dividerPadding.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;

            c.save();
            if (dividerPadding > 0)
            {
                Drawable background = child.getBackground();
                if (background != null)
                {
                    Rect paddingRect = new Rect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());

                    Drawable dividerDrawable = background.getConstantState().newDrawable();
                    dividerDrawable.setBounds(paddingRect);
                    dividerDrawable.draw(c);
                }
            }
            c.drawRect(left, top, right, bottom, dividerPaint);
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state)
    {

        // Offsets only the bottom or right edge, by dividerSize, matching where onDraw paints.
        if (orientation == VERTICAL) rect.set(0, 0, 0, dividerSize);
        else rect.set(0, 0, dividerSize, 0);
    }
}
