/*
 * Looks up colours, dimensions, drawables and strings through the application context, so it works
 * without an activity but only after the application's onCreate has run.
 */
package com.alreza.live.base.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alreza.live.DollLiveApplication;

public class ResourceUtils {

    public static int getColor(int resId) {
        return ContextCompat.getColor(DollLiveApplication.getContext(), resId);
    }

    public static float getDimension(int resId) {
        // Returns pixels for the current display, as Resources.getDimension does.
        return DollLiveApplication.getContext().getResources().getDimension(resId);
    }

    public static Drawable getDrawable(int resId) {
        // 0 is "no drawable" (e.g. an image adapter without placeholder)
        return resId == 0 ? null : ContextCompat.getDrawable(DollLiveApplication.getContext(), resId);
    }

    public static String getString(int resId, Object... args) {
        // The args fill the string resource's format placeholders.
        return DollLiveApplication.getContext().getString(resId, args);
    }
}
