/*
 * Lets callers register views whose touches must not hide the keyboard.
 */
package com.alreza.live.base.widget;

import android.view.View;

/**
 * 描     述: 实现点击界面键盘消失的interface
 */
public interface KeyboardExemptible {
    void addExemptView(View v);
    void removeExemptView(View v);
}
