/*
 * Static helpers for run-time permission checks. findDeniedPermissions filters the requested
 * permissions down to those not yet granted, and shouldShowRationale tells whether any of them
 * needs an explanation. getActivity turns a caller that is an Activity or a support Fragment into
 * the Activity that both checks take.
 */
package com.alreza.live.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks shared by the requesters (Android 6.0 run-time permissions).
 */
public abstract class BaseMPermission {

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        // Keeps the order of the arguments. An empty list means every permission is granted, and
        // it is also what comes back when none were asked for.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static Activity getActivity(Object object) {
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        return (Activity) object;
    }
}
