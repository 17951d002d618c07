package com.alreza.live;

import android.Manifest;

public class AppConstants {

    /** 渠道号 */
    public static String channel = "official";

    /** Joins the room's game session when the room screen first loads. */
    public static final boolean AUTO_JOIN_ROOM = true;

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] LOCATION_CALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    /**
     * The host setting: with the system property "dolllive.server" set (as "127.0.0.1:PORT"), the
     * url's host[:port] is replaced by it and https/wss become http/ws; else the url is unchanged.
     */
    public static String url(String url) {
        String server = System.getProperty("dolllive.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        String scheme = url.substring(0, start).replace("https:", "http:").replace("wss:", "ws:");
        return scheme + server + (end < 0 ? "" : url.substring(end));
    }
}
