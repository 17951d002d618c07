/*
 * Reports whether the device has a connected network, using the application context when none is
 * given. It can also run the system ping command and collect its output.
 */
package com.alreza.live.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alreza.live.DollLiveApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return isNetworkAvailable(DollLiveApplication.getContext());
    }

    /**
     * Runs the system ping count times against host; its output goes into out. True when it
     * exits with 0.
     */
    public static boolean ping(String host, int count, StringBuffer out) {
        try {
            // ping("host", 3, buf) runs "ping -c 3 host".
            Process process = Runtime.getRuntime().exec("ping -c " + count + " " + host);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Standard output is read to its end before waitFor, so the process cannot block on a
            // full pipe; standard error is not read.
            while ((line = reader.readLine()) != null) {
                out.append(line).append("\n");
            }
            IoUtils.closeQuietly(reader);
            // Returns true only for exit code 0; any exception, including an interrupted wait,
            // gives false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
