/*
 * Converts dp and sp to pixels with the system display metrics. Every int variant rounds through
 * dpToPx.
 */
package com.alreza.live.base.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static float dpToPxFloat(float dp) {
        // System resources are used, so no context is needed.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 and then truncating rounds the value; at density 1.5, 3dp gives 4.5 + 0.5 = 5
        // px.
        return (int) (dpToPxFloat(dp) + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static float sp2px(float sp) {
        // scaledDensity also includes the user's font scale.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
