/*
 * Keeps the application context and one main-thread Handler in statics, so code without an
 * activity can reach the context and post work to the UI thread.
 */
package com.alreza.live.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaseApplication extends Application {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is null until this runs, so getContext() called before onCreate returns
        // null.
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Returns the same value as getContext().
     */
    public static Context getAppContext() {
        return sContext;
    }

    public static void post(Runnable r) {
        sHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        sHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        // This cancels only runnables posted through this shared handler.
        sHandler.removeCallbacks(r);
    }

    public static void runOnMainThread(Runnable r) {
        // On the main thread the runnable runs inline at once; otherwise it is queued and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
