/*
 * Hides the soft keyboard through a host view's window when a touch starts outside every exempt
 * view, and can show it for an activity's focused view. Exempt views are kept in a list and tested
 * against the touch in screen coordinates.
 */
package com.alreza.live.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描     述: 实现点击界面键盘消失的class
 */
public class KeyboardHider {
    private View hostView;
    private List<View> exemptViews;

    public KeyboardHider(View view) {
        this.hostView = view;
        this.exemptViews = new ArrayList<>();
    }

    public void addExemptView(View v) {
        // The list allows duplicates, and removeExemptView drops only one occurrence per call.
        exemptViews.add(v);
    }

    public void removeExemptView(View v) {
        exemptViews.remove(v);
    }

    /**
     * After this, hideKeyboard does nothing because the host is null.
     */
    public void release(){
        hostView = null;
        exemptViews.clear();
    }

    public void onTouch(MotionEvent ev) {
        // Only ACTION_DOWN counts, so moving or lifting a finger outside the exempt views never
        // hides the keyboard partway through a gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInExemptView(ev)) {
                hideKeyboard();
            }
        }
    }
    /**隐藏键盘*/
    public void hideKeyboard() {

        if(hostView != null) {
            InputMethodManager imm = (InputMethodManager)
                    hostView.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(hostView.getWindowToken(), 0);
        }
    }

    public void showKeyboard(Activity activity){

        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if(view != null)
            inputMethodManager.showSoftInput(view, 0);
    }

    private boolean isTouchInExemptView(MotionEvent ev) {

        if(exemptViews.isEmpty()) { return false; }

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        Rect rect = new Rect();
        int[] xyCoordinates = new int[2];

        for(int i =0; i < exemptViews.size(); i++) {

            View view = exemptViews.get(i);
            // 获得组件的左上角对于整个屏幕的X,Y坐标
            view.getLocationOnScreen(xyCoordinates);
            // Raw coordinates and getLocationOnScreen share the screen origin. Example: a 50x40
            // view at (100,200) gives the rect (100,200,150,240); contains excludes the right and
            // bottom edges, so (149,239) is inside and (150,239) is not.
            rect.set(xyCoordinates[0], xyCoordinates[1],
                    xyCoordinates[0] + view.getWidth(),
                    xyCoordinates[1] + view.getHeight());

            if(rect.contains(x, y)) { return true; }
        }

        return false;
    }
}
