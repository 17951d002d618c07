// Stand-in for Bugly internals bundled in the IM SDK (not served): background task runner.
package com.tencent.bugly.imsdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class v {
    private static final v sInstance = new v();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static v a() {
        return sInstance;
    }

    public boolean a(Runnable task) {
        mExecutor.execute(task);
        return true;
    }
}
