/*
 * Pings a host at intervals on a Timer thread, parses the ping output text for per-reply
 * round-trip times and the packet loss percentage, and rates the connection GOOD or POOR against
 * fixed thresholds. Results are kept in volatile fields that the getters read. They are reported
 * to listeners through a Handler, so callbacks run on the thread whose Looper that Handler was
 * created on. A lazily created singleton holds all this state. startMonitoring starts the periodic
 * checks and stopMonitoring cancels them, after which monitoring can be started again.
 */
package com.alreza.live.manager;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.alreza.live.base.util.Logger;
import com.alreza.live.base.util.NetworkUtils;
import com.alreza.live.util.NumberParser;

public class ConnectionMonitor {

    // Ping主机
    private static final String                PING_HOST         = "www.baidu.com";
    // Ping包数量
    private static final int                   PING_COUNT        = 10;
    // 丢包率阀值
    private static final int                   MAX_LOST_PERCENT  = 30;
    // 平均延迟阀值(单位: ms)
    private static final int                   MAX_AVERAGE_DELAY = 100;

    private static ConnectionMonitor           INSTANCE;

    /**
     * Changed by addListener and removeListener and iterated inside the Handler posts, so callers
     * should touch it from the Handler's thread.
     */
    private List<ConnectionListener>           listeners         = new ArrayList<>();
    private Timer                              pingTimer;
    /**
     * Starts as UNKNOWN, so the first completed check always counts as a change and notifies
     * listeners of GOOD or POOR.
     */
    private volatile ConnectionQuality         quality           = ConnectionQuality.UNKNOWN;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first called
     * getInstance; every notify method posts to it.
     */
    private Handler                            handler           = new Handler();
    private volatile float                     averagePingTime;
    /**
     * Not reset between runs: if a run's output has no loss line, the previous run's value is used
     * in the quality check.
     */
    private volatile int                       lostPercent;
    private String                             pingHost          = PING_HOST;

    private ConnectionMonitor() {
    }

    public static final ConnectionMonitor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConnectionMonitor();
        }
        return INSTANCE;
    }

    /**
     * 开始监听网络质量
     *
     * @param interval
     *            轮询间隔，单位：毫秒
     */
    public void startMonitoring(final Context context, long delay, long interval) {
        // A second call while a timer exists does nothing, and its delay and interval are ignored.
        if (pingTimer == null) {
            pingTimer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Stays false when the network is down or the ping fails, and either case
                    // leads to POOR below.
                    boolean success = false;
                    if (NetworkUtils.isConnected(context)) {
                        StringBuffer sb = new StringBuffer();
                        // sb receives the raw ping output, which is then parsed line by line.
                        success = NetworkUtils.ping(pingHost, PING_COUNT, sb);

                        if (success) {
                            // Ping网络成功，对Ping结果字符串进行分析
                            String pingResult = sb.toString();
                            String[] lines = pingResult.split("\n");
                            float totalTime = 0;
                            int packetCount = 0;
                            for (int i = 0; i < lines.length; i++) {
                                String line = lines[i];

                                if (line.contains("ttl=") && line.contains("time=")) {
                                    // 包含了平均延迟信息，分析各个往返时间值并计算平均值
                                    // 例:单行数据：64 bytes from 61.135.169.121: icmp_seq=0 ttl=48 time=44.245 ms
                                    String[] data = line.split(" ");
                                    // For the example line, the token "time=44.245" becomes
                                    // 44.245, which is added to totalTime and counted as one
                                    // reply.
                                    for (int j = 0; j < data.length; j++) {
                                        String el = data[j];
                                        if (el.contains("time=")) {
                                            float time = NumberParser.parseFloat(el.replace("time=", "").trim());
                                            totalTime += time;
                                            packetCount++;
                                        }
                                    }
                                } else if (line.contains("loss") && line.contains("received")) {
                                    // 包含了丢包率信息，分析出丢包率数值
                                    // 例:10 packets transmitted, 10 received, 0% packet loss, time 9014ms
                                    String[] data = line.split(",");
                                    for (int j = 0; j < data.length; j++) {
                                        String el = data[j];
                                        if (el.contains("loss") && el.contains("%")) {
                                            String[] data1 = el.split(" ");
                                            for (int k = 0; k < data1.length; k++) {
                                                String el1 = data1[k];
                                                if (el1.contains("%")) {
                                                    lostPercent = NumberParser.parseInt(el1.replace("%", "").trim());
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                            // Example: 10 replies totalling 450 ms give an average of 45. With no
                            // reply lines, 0f/0 is NaN, and because NaN <= MAX_AVERAGE_DELAY is
                            // false, the check below rates the run POOR.
                            averagePingTime = (float) totalTime / packetCount;
                            Logger.info("NetworkUtil", "Ping finish: lostPercent=%d, totalTime=%f, packetCount=%d, averageTime=%f", lostPercent, totalTime,
                                            packetCount, averagePingTime);
                            // Listeners get the raw numbers on every successful run, before and
                            // apart from any change in quality.
                            notifyPingResult(averagePingTime, lostPercent);
                        } else {
                            Logger.info("NetworkUtil", "Ping fail.");
                        }
                    } else {
                        Logger.info("NetworkUtil", "Ping abort: network diconnect!");
                    }

                    // 检查网络质量是否合格
                    if (NetworkUtils.isConnected(context) && success && lostPercent <= MAX_LOST_PERCENT
                                    && averagePingTime <= MAX_AVERAGE_DELAY) {
                        // 认为网络正常
                        if (quality != ConnectionQuality.GOOD) {
                            quality = ConnectionQuality.GOOD;
                            notifyQualityChanged(quality);
                        }
                    } else {
                        // 认为网络质量差
                        if (quality != ConnectionQuality.POOR) {
                            quality = ConnectionQuality.POOR;
                            notifyQualityChanged(quality);
                        }
                    }
                }
            };
            // Timer.schedule runs the task with a fixed delay: each run is timed from when the
            // previous one actually ran, not on a fixed rate.
            pingTimer.schedule(task, delay, interval);
        }
    }

    public void stopMonitoring() {
        if (pingTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared to let
            // startMonitoring build a new one. A run already in progress still finishes.
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    public ConnectionQuality getQuality() {
        return quality;
    }

    public float getAveragePingTime() {
        return averagePingTime;
    }

    public int getLostPercent() {
        return lostPercent;
    }

    public String getPingHost() {
        return pingHost;
    }

    public void setPingHost(String pingHost) {
        // The task reads pingHost on each run, so a new host takes effect from the next ping.
        this.pingHost = pingHost;
    }

    /**
     * A listener already in the list is ignored. A new one is told the current quality at once, on
     * the caller's thread, and this may be UNKNOWN before the first check.
     */
    public void addListener(ConnectionListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                // 添加后立即通知最新状态
                listener.onQualityChanged(quality);
            }
        }
    }

    public void removeListener(ConnectionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The quality is passed in rather than read from the field at post time, so each post reports
     * the value that triggered it.
     */
    private void notifyQualityChanged(final ConnectionQuality quality) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onQualityChanged(quality);
                }
            }
        });
    }

    /**
     * The values are passed in so the posted callbacks report this run's numbers, even if the next
     * run has changed the fields by then.
     */
    private void notifyPingResult(final float averagePingTime, final int lostPercent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPingResult(averagePingTime, lostPercent);
                }
            }
        });
    }

    public enum ConnectionQuality {
        POOR,
        GOOD,
        UNKNOWN
    }

    public interface ConnectionListener {

        void onQualityChanged(ConnectionQuality quality);

        void onPingResult(float averagePingTime, int lostPercent);
    }
}
