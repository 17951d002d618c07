/*
 * Opens the sign-in dialog (DialogActivity, dialog_typ 3) when the stored sign day from
 * SettingsManager differs from today's day of the year.
 */
package com.alreza.live.manager;

import android.app.Activity;
import android.content.Intent;

import com.alreza.live.activity.DialogActivity;

import java.util.Calendar;

public class SignDialogManager {
    private static final SignDialogManager INSTANCE = new SignDialogManager();

    private SignDialogManager() {

    }

    public static SignDialogManager getInstance() {
        return INSTANCE;
    }

    public void showSignDialogIfNeeded(Activity activity) {
        Calendar calendar = Calendar.getInstance();
        // A day of the year from 1 to 366. Because only equality is checked, the same day in a
        // later year counts as already signed.
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (SettingsManager.getInstance().getLastSignDayBackup() != curDay) {
            // The null check comes after the comparison, so a null activity returns quietly only
            // when a dialog would have opened.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, DialogActivity.class);
            intent.putExtra("dialog_typ", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}
