/*
 * Opens the rating dialog through DialogActivity (dialog_typ 1) at most once per week. The time of
 * the last showing is stored in the "rate_me.config" preferences.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alreza.live.activity.DialogActivity;

public class RateMeManager {

    private static final String PREFS_NAME = "rate_me.config";
    private static final String LAST_SHOW_KEY = "last_show";

    /**
     * Equals 604,800,000 ms, which fits in an int before widening to long.
     */
    private static final long ONE_WEEK_MILLIS = 7 * 24 * 3600 * 1000;

    public static void showRateDialogIfDue(Context context) {
        long lastShow = getLastShown(context);
        long curTime = System.currentTimeMillis();
        // The default of 0 means the first call always shows the dialog.
        if (curTime - lastShow > ONE_WEEK_MILLIS) {
            // Recorded before the activity starts, so repeated calls within the week do nothing.
            setLastShown(context, curTime);
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("dialog_typ", 1);
            // Required when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static long getLastShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return prefs.getLong(LAST_SHOW_KEY, 0);
    }

    private static void setLastShown(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putLong(LAST_SHOW_KEY, time).commit();
    }
}
