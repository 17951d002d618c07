/*
 * Shows short toasts from a text or a string resource, formatting with args when any are given.
 * The other method names are aliases.
 */
package com.alreza.live.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg, Object... args) {
        Toast.makeText(context, args == null || args.length == 0 ? msg : String.format(msg, args), Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, Object... args) {
        // The resource is formatted here, and the result is shown with no args so it is not
        // formatted a second time.
        show(context, context.getString(resId, args));
    }

    public static void showRes(Context context, int resId, Object... args) {
        show(context, resId, args);
    }

    public static void showToast(Context context, String msg, Object... args) {
        show(context, msg, args);
    }

    public static void showToast(Context context, int resId, Object... args) {
        show(context, resId, args);
    }
}
