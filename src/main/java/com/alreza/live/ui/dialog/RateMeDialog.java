/*
 * Shows an alert with a rate button and a cancel button. The rate button sends a view intent for
 * the market details page of the running package. However the dialog closes, onDismiss finishes
 * the hosting activity.
 */
package com.alreza.live.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.alreza.live.mirror.R;

/**
 * Asks the user to rate the app; "rate" opens the app's page in the market. Closing the dialog
 * finishes the host activity.
 */
public class RateMeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_me_title)
                .setMessage(R.string.rate_me_message)
                .setPositiveButton(R.string.rate_me_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market URI is built from the host activity's package name, so it
                            // points at this app's own listing. A device with no app for the
                            // market scheme throws here, and the error is only printed.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.rate_me_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, so finish runs only while a host
        // is still attached.
        if (activity != null) {
            activity.finish();
        }
    }
}
