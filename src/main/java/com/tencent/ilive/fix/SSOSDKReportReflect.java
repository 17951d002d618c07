/*
 * Reflective accessors into private members of the SDK's report engine. Each helper looks up a
 * declared field or method by name on the object's runtime class, makes it accessible, then reads,
 * writes or invokes it. Failures are printed and a default is returned: null, "" or, for
 * preferences, the app's own "ilivesdk_report" store. SSOSDKReportRunnable uses these helpers to
 * read the credentials, install a log-level map and parse level strings.
 */
package com.tencent.ilive.fix;

import android.content.SharedPreferences;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.report_impl.SSOSDKReport;
import com.tencent.ilivesdk.core.ILiveLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SSOSDKReportReflect {

    /**
     * Returns null when the field cannot be read, so callers must check the result.
     */
    public static SSOSDKReport getReportEngine(ILiveSDK sdk) {
        SSOSDKReport report = null;
        try {
            // getDeclaredField searches only the exact runtime class, not its superclasses, so a
            // subclass instance makes this lookup fail.
            Field field = sdk.getClass().getDeclaredField("mReportEngine");
            field.setAccessible(true);
            report = (SSOSDKReport) field.get(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return report;
    }

    public static String getId(SSOSDKReport report) {
        // "" is returned only on failure; if the field itself holds null, null is returned.
        String id = "";
        try {
            Field field = report.getClass().getDeclaredField("id");
            field.setAccessible(true);
            id = (String) field.get(report);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static String getUserSig(SSOSDKReport report) {
        String userSig = "";
        try {
            Field field = report.getClass().getDeclaredField("userSig");
            field.setAccessible(true);
            userSig = (String) field.get(report);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userSig;
    }

    public static SharedPreferences getSharedPreferences(SSOSDKReport report) {
        SharedPreferences sharedPreferences = null;
        try {
            Field field = report.getClass().getDeclaredField("sharePre");
            field.setAccessible(true);
            // If report is null, the NullPointerException also lands in the catch and the fallback
            // is used.
            sharedPreferences = (SharedPreferences) field.get(report);
        } catch (Exception e) {
            e.printStackTrace();
            // Mode 0 is Context.MODE_PRIVATE.
            sharedPreferences = ILiveSDK.getInstance().getAppContext().getSharedPreferences("ilivesdk_report", 0);
        }

        return sharedPreferences;
    }

    public static void setLogCfg(SSOSDKReport report, HashMap<String, ILiveLog.TILVBLogLevel> cfg) {
        try {
            Field field = report.getClass().getDeclaredField("logCfg");
            field.setAccessible(true);
            // This swaps in the whole map reference and does not merge with the old entries.
            field.set(report, cfg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSyncThread(SSOSDKReport report, Thread thread) {
        try {
            Field field = report.getClass().getDeclaredField("syncThread");
            field.setAccessible(true);
            field.set(report, thread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ILiveLog.TILVBLogLevel invokeGetLevelFromStr(SSOSDKReport report, String levelStr) {
        ILiveLog.TILVBLogLevel logLevel = null;
        try {
            Method method = report.getClass().getDeclaredMethod("getLevelFromStr", String.class);
            method.setAccessible(true);
            // An exception thrown by the target arrives wrapped in InvocationTargetException; it
            // is caught here and null is returned.
            logLevel = (ILiveLog.TILVBLogLevel) method.invoke(report, levelStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logLevel;
    }
}
