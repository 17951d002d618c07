/*
 * Holds one falling packet: a scaled bitmap, its size, start position and speed, all fixed at
 * construction, plus a padded hit test.
 */
package com.alreza.live.widget.hongbao;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Random;

public class RedPacket {
    // 红包宽高
    public int width, height;
    // 红包比特图
    public Bitmap bitmap;
    // 位置
    public float x, y;
    // 速度
    public float fallSpeed;
    // 旋转角度
    public float rotation;

    public boolean swaying;
    public int swayAmount;

    public RedPacket(Context context, Bitmap bitmap, int baseSpeed, float maxScale, float minScale, int viewWidth) {
        // Random scale in [minScale, maxScale); height keeps the bitmap's aspect ratio by integer
        // math, e.g. a 200x240 bitmap at 0.75 gives 150x180.
        double f1 = Math.random() * (maxScale - minScale) + minScale;
        this.width = ((int) (f1 * bitmap.getWidth()));
        this.height = (this.width * bitmap.getHeight() / bitmap.getWidth());

        if (viewWidth == 0) {
            viewWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        this.bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
        // The passed bitmap is recycled here, so callers must hand over one they no longer use.
        bitmap.recycle();

        Random localRandom = new Random();
        // With viewWidth 1080, x falls in 270..1349 and y in -1299..-300, so packets start above
        // the top edge; fallSpeed is baseSpeed plus 0..499.
        this.x = (localRandom.nextInt(viewWidth) + viewWidth / 4);
        this.y = (-300 - localRandom.nextInt(1000));
        this.fallSpeed = (localRandom.nextInt(500) + baseSpeed);

        this.swaying = randomSway();
    }

    /**
     * Pads the box by 50 px on each side, e.g. a 150-wide packet at x 300 accepts touches between
     * 250 and 500, exclusive.
     */
    public boolean hitTest(float paramFloat1, float paramFloat2) {
        return (this.x - 50.0F < paramFloat1) && (this.x + 50.0F + this.width > paramFloat1) &&
                (this.y - 50.0F < paramFloat2) && (this.y + 50.0F + this.height > paramFloat2);
    }

    /**
     * i runs 1..10; the five even values set swayAmount to 4..20 and return true, the odd ones
     * return false.
     */
    public boolean randomSway() {
        int i = new Random().nextInt(10) + 1;
        if (i % 2 == 0) {
            swayAmount = (i * 2);
            return true;
        }
        return false;
    }

    public void recycleBitmap() {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }
}
