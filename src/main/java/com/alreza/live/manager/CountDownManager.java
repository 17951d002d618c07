/*
 * Wraps a single Android CountDownTimer in an eagerly created singleton and forwards its tick,
 * finish and cancel events to registered listeners. start keeps the current timer when called with
 * the same duration and interval; otherwise it cancels that timer and begins a new one. remaining
 * and running record the latest tick, for cancel reports and for isRunning.
 */
package com.alreza.live.manager;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class CountDownManager {

    private static CountDownManager INSTANCE = new CountDownManager();
    private CountDownTimer timer;
    private List<CountDownListener> listeners = new ArrayList<>();
    private long remaining;
    private long duration;
    private long interval;
    private boolean running;

    private CountDownManager() {
    }

    public static CountDownManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CountDownListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so a listener added twice gets each event twice.
            listeners.add(listener);
        }
    }

    public void removeListener(CountDownListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void start(long duration, long interval) {
        // Example: while (60000, 1000) runs, calling start(60000, 1000) keeps it, because
        // startTimer skips a non-null timer. Calling start(30000, 1000) first fires onCancel and
        // then starts a new countdown.
        if ((duration != this.duration || this.interval != interval)) {
            cancel();
        }
        startTimer(duration, interval);
    }

    private void startTimer(long duration, long interval) {
        if (timer == null) {
            timer = new CountDownTimer(duration, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    CountDownManager.this.remaining = millisUntilFinished;
                    // running turns true only at a tick, so isRunning can return false just after
                    // start.
                    running = true;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    running = false;
                    // Cleared at finish so the next start builds a new timer even with unchanged
                    // arguments.
                    timer = null;
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onFinish();
                    }
                }
            };
            // Reset so that a cancel before the first tick reports 0 remaining.
            remaining = 0;
            timer.start();
            this.duration = duration;
            this.interval = interval;
        }
    }

    /**
     * Does nothing without a timer. Otherwise each listener gets onCancel with the time left at
     * the last tick.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            running = false;
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onCancel(remaining);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public interface CountDownListener {

        void onFinish();

        void onTick(long millisUntilFinished);

        void onCancel(long remaining);
    }
}
