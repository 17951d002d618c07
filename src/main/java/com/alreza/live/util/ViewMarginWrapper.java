package com.alreza.live.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view's bottom margin a getter and setter, so an ObjectAnimator can animate "bottomMargin".
 */
public class ViewMarginWrapper {

    private final View view;

    public ViewMarginWrapper(View view) {
        this.view = view;
    }

    public int getBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = bottomMargin;
        view.requestLayout();
    }
}
