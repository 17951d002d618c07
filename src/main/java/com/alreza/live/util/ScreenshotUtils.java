package com.alreza.live.util;

import android.os.Environment;

public class ScreenshotUtils {

    /**
     * 屏幕截图的保存地址
     */
    public static String getScreenshotPath() {
        // The file name uses the current time in milliseconds, so each call returns a new path.
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        sb.append("/DollLive/screenshot/").append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }

}
