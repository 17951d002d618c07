/*
 * Static helpers for device and app facts and for opening links. Device id, IP address and version
 * lookups return a fallback (the android id, an empty string or 0) when the system cannot give a
 * value. Opening a link nobody handles is silently ignored.
 */
package com.alreza.live.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alreza.live.DollLiveApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AppUtils {

    public static void copyToClipboard(Context context, String label, String text) {
        // Replaces the current primary clip; label is the clip's description, not its content.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * The phone's IMEI, or its android id where the phone doesn't give it.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null IMEI also falls through to the android id below.
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                return deviceId;
            }
        } catch (SecurityException e) {
            // no READ_PHONE_STATE, or not given to apps any more
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // Walks interfaces and their addresses in the order the system lists them and returns
            // the first match, so with several active networks the first listed one wins. IPv6 and
            // loopback addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interfaces
        }
        return "";
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimen by name; getIdentifier returns 0 when no
        // such resource exists, which gives height 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and "" in getVersionName, stand for package info that could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens a QQ chat with the given number.
     */
    public static void openQq(Context context, String qq) {
        // The number is appended to the URI unescaped, and the link goes through openUrl, so on a
        // device without an app for this scheme nothing happens.
        openUrl(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app on this device handles the link
        }
    }

    /**
     * Whether the app may draw over other apps (always before Android 6).
     */
    public static boolean canDrawOverlay() {
        // Settings.canDrawOverlays exists only from API 23, so the version check must run first.
        // The application context is used, so callers pass none.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(DollLiveApplication.getContext());
    }
}
