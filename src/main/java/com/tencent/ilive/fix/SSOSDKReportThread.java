/*
 * A thread whose start() does nothing while it is alive and silently swallows the exception from
 * restarting a finished thread.
 */
package com.tencent.ilive.fix;

public class SSOSDKReportThread extends Thread {

    public SSOSDKReportThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public synchronized void start() {
        try {
            if (!isAlive()) {
                super.start();
            }
        } catch (Exception e) {}
    }
}
