/*
 * Counts down marketing campaigns on one shared one-second timer and broadcasts each campaign's
 * remaining time over EventBus. addCampaign records a starting count per campaign id and starts
 * the timer when none is running. Each tick is delivered on the Android main thread, decrements
 * every stored count by one and posts an IntTriple of campaign id, minutes and seconds. The timer
 * runs until a tick finds the map empty or stopTimer is called.
 */
package com.alreza.live.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.alreza.live.base.util.Logger;
import com.alreza.live.event.IntTriple;

/**
 * 营销倒计时管理器
 */

public class CampaignTimerManager {
    private static CampaignTimerManager instance = new CampaignTimerManager();

    /**
     * Maps campaign id to its remaining count. The count drops by one on each one-second tick and
     * is split by 60 into minutes and seconds, so it counts seconds.
     */
    private Map<Integer, Integer> campaignMinutes = new HashMap<>();
    private Subscription timerSubscription;

    private CampaignTimerManager() {
    }

    public static CampaignTimerManager getInstance() {
        return instance;
    }

    public void clearCampaigns() {
        campaignMinutes.clear();
    }

    /**
     * Zero and negative counts are ignored. An id that is already present keeps its current count,
     * so adding a running campaign again does not restart it.
     */
    public void addCampaign(int campaignId, int leftMinutes) {
        if (leftMinutes > 0) {
            if (!campaignMinutes.containsKey(campaignId)) {
                campaignMinutes.put(campaignId, leftMinutes);
            }
            if (timerSubscription == null) {
                startTimer();
            }
        }
    }

    private synchronized void startTimer() {
        // The first value is emitted at once and then one per second, so a stored count of 125 is
        // reported right away as 124, which is 2 minutes and 4 seconds.
        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tick(aLong);
                    }

                    public void tick(Long aLong) {
                        tickCampaigns();
                    }
                });
    }

    private void tickCampaigns() {
        int campaignCount = campaignMinutes.size();

        Iterator<Map.Entry<Integer, Integer>> iter = campaignMinutes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Integer> entry = iter.next();

            int campaignId = entry.getKey();
            int leftSeconds = entry.getValue();
            leftSeconds -= 1;
            if (leftSeconds >= 0) {
                // Replacing the value of an existing key is not a structural change, so the
                // HashMap iterator stays valid. A count that reaches 0 stays in the map at 0 and
                // produces no further events.
                campaignMinutes.put(campaignId, leftSeconds);

                int leftMinutes = leftSeconds / 60;
                leftSeconds %= 60;
                Logger.debug("testAdapter", "DollListCampaignTimerTaskManager====" + leftMinutes + " " + leftSeconds);
                EventBus.getDefault().post(new IntTriple(campaignId, leftMinutes, leftSeconds));
            }
        }

        // Uses the size read before the loop. Finished campaigns are never removed here, so the
        // timer stops itself only after clearCampaigns has emptied the map.
        if (campaignCount == 0) {
            stopTimer();
        }
    }

    /**
     * Can be called repeatedly. Clearing the field lets the next addCampaign start a fresh timer.
     */
    public void stopTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }
}
