/*
 * A RelativeLayout that hides the soft keyboard whenever a touch goes down inside it, except over
 * views registered as exempt. Each touch goes to its own KeyboardHider before normal dispatch, and
 * exemption changes are forwarded to that hider.
 */
package com.alreza.live.base.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 描     述: 实现点击界面键盘消失的layout
 */
public class CloseKeyboardRelativeLayout extends RelativeLayout implements KeyboardExemptible{

    private KeyboardHider hider=new KeyboardHider(this);

    public CloseKeyboardRelativeLayout(Context context) {
        this(context,null);
    }

    public CloseKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CloseKeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CloseKeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void addExemptView(View view) {
        hider.addExemptView(view);
    }

    @Override
    public void removeExemptView(View view) {
        hider.removeExemptView(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so the keyboard check happens even when a child later consumes the
        // event; the hider only reads the event and never consumes it.
        hider.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
