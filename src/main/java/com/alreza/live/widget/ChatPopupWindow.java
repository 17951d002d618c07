/*
 * Measures the soft keyboard with a zero-width, full-height popup whose window resizes with the
 * input method (ADJUST_RESIZE, INPUT_METHOD_NEEDED). On each global layout pass of its content
 * view it computes screen height minus the bottom of the visible display frame and passes that to
 * the optional KeyboardHeightListener.
 */
package com.alreza.live.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 宽度为0的弹窗，用于监听软键盘高度变化
 */
public class ChatPopupWindow extends PopupWindow {

    private final TextView anchorView;
    private KeyboardHeightListener keyboardHeightListener;

    public ChatPopupWindow(Activity activity) {
        super(activity);

        anchorView = new TextView(activity);
        anchorView.setText("测试");
        anchorView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        anchorView.setBackgroundColor(0xffff0000);
        anchorView.setTextColor(0xffffffff);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        anchorView.setLayoutParams(params);
        setContentView(anchorView);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fires on every layout pass, not only when the height changes, so the listener can
        // receive the same height repeatedly.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardHeight();
            }
        });
    }

    private void checkKeyboardHeight() {
        int wHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        anchorView.getWindowVisibleDisplayFrame(rect);
        // Example: a screen height of 2340 and a visible frame bottom of 1500 give 840, while a
        // frame that reaches the screen bottom gives 0.
        final int kbHeight = wHeight - rect.bottom;
        notifyKeyboardHeight(kbHeight);
    }

    private void notifyKeyboardHeight(int kbHeight) {
        // With no listener set the height is dropped, and a listener set later receives only
        // heights from later layout passes.
        if (keyboardHeightListener != null) {
            keyboardHeightListener.onKeyboardHeightChanged(kbHeight);
        }
    }

    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.keyboardHeightListener = listener;
    }

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int heightValue);
    }
}
