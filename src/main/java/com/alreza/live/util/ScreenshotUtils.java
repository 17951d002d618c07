/*
 * Builds a time-stamped file path for screenshots on external storage and draws an activity window
 * into a new bitmap.
 */
package com.alreza.live.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

public class ScreenshotUtils {

    /**
     * 屏幕截图的保存地址
     */
    public static String getScreenshotPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        // The millisecond timestamp keeps names distinct between calls; the directory is not
        // created here.
        sb.append("/DollLive/screenshot/").append(System.currentTimeMillis()).append(".jpg");
        return sb.toString();
    }

    /**
     * Draws the activity's whole window into a new bitmap.
     */
    public static Bitmap capture(Activity activity) {
        // The window must already be laid out, because createBitmap rejects a zero width or
        // height.
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

}
