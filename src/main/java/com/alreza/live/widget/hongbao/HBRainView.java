/*
 * Animates a set of RedPacket bitmaps falling across the view. start() recycles the old packets,
 * builds redPacketCount new ones from randomly picked drawables and starts an endlessly repeating
 * ValueAnimator. On each tick the animator's listener moves every packet by its speed times the
 * real time since the previous tick and calls invalidate(), and onDraw() paints each packet at its
 * current position. stop() recycles and drops the packets, while pause() and resume() only halt
 * and restart the ticks, keeping positions. The packet list is rebuilt by start() and stop() and
 * read by the update listener and onDraw().
 */
package com.alreza.live.widget.hongbao;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alreza.live.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class HBRainView extends View {
    private Context context;
    private int[] redPacketDrawables = new int[] {R.drawable.redbag1, R.drawable.redbag2};
    // 维护一个究竟有多少个红包。
    private ArrayList<RedPacket> redPackets = new ArrayList<>();
    /**
     * Measured width, 0 until onMeasure() runs; RedPacket then falls back to the display width.
     */
    private int viewWidth;
    /**
     * Wall-clock time of the previous tick; start() and resume() reset it so time spent stopped or
     * paused is not applied as one large step.
     */
    private long lastFrameTime;
    private ValueAnimator animator;
    private Paint paint;
    /**
     * Set in init(): 15 packets per start() and a base fall speed of 700 pixels per second.
     */
    private int redPacketCount, baseSpeed;
    /**
     * Range of the random size factor given to each packet, passed to RedPacket as maxScale then
     * minScale.
     */
    private float minScale, maxScale;
    private RedPacketClickListener clickListener;

    public interface RedPacketClickListener {
        void onRedPacketClick(RedPacket packet);
    }

    public HBRainView(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
        init();
    }

    public HBRainView(Context paramContext, @Nullable AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        init();
    }

    private void init() {
        this.redPacketCount = 15;
        this.baseSpeed = 700;
        this.minScale = 0.5F;
        this.maxScale = 1.0F;

        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // The animated 0..1 value is never read; the animator serves only as a per-frame tick.
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        setLayerType(2, null);
        setupAnimator();
    }

    private void setupAnimator() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator paramAnonymousValueAnimator) {
                long l = System.currentTimeMillis();
                // Elapsed seconds since the previous tick; e.g. 16 ms gives 0.016, so a packet
                // with fallSpeed 800 moves 12.8 px down and 1.6 px left, the sideways drift being
                // one eighth of the fall speed.
                float f = (float) (l - HBRainView.this.lastFrameTime) / 1000.0F;
                HBRainView.this.lastFrameTime = l;
                int i = 0;
                while (i < HBRainView.this.redPackets.size()) {
                    RedPacket redPacket = HBRainView.this.redPackets.get(i);
                    redPacket.y += redPacket.fallSpeed * f;
                    redPacket.x -= f * redPacket.fallSpeed / 8.0F;
                    i += 1;
                }
                HBRainView.this.invalidate();
            }
        });
        // Repeats without end; the 300 ms duration and linear interpolator do not affect movement,
        // which depends only on elapsed time.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(300L);
    }

    // 停止并清空红包
    public void stop() {
        clearRedPackets();
        invalidate();
        animator.cancel();
    }

    // 开启红包
    public void start() {
        // Old packets are recycled first, so repeated start() calls do not accumulate packets or
        // bitmaps.
        clearRedPackets();
        setRedpacketCount(redPacketCount);
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }


    /**
     * Appends redpacketCount new packets without removing existing ones; a count of 0 or less adds
     * nothing.
     */
    public void setRedpacketCount(int redpacketCount) {
        if (redPacketDrawables == null || redPacketDrawables.length == 0) {
            return;
        }
        int i = 0;
        while (i < redpacketCount) {
            int j = new Random().nextInt(redPacketDrawables.length);
            // A fresh bitmap is decoded for each packet because RedPacket recycles the one it is
            // given after scaling it.
            Bitmap localBitmap = BitmapFactory.decodeResource(context.getResources(), redPacketDrawables[j]);
            RedPacket localRedPacket = new RedPacket(getContext(), localBitmap, baseSpeed, maxScale, minScale, viewWidth);
            redPackets.add(localRedPacket);
            i += 1;
        }
    }

    /**
     * Keeps the packets and their positions; only the ticks stop.
     */
    public void pause() {
        animator.cancel();
    }

    public void resume() {
        lastFrameTime = System.currentTimeMillis();
        animator.start();
    }

    /**
     * Recycles each packet's scaled bitmap before dropping the list, so these packets must not be
     * drawn afterwards.
     */
    private void clearRedPackets() {
        Iterator localIterator = redPackets.iterator();
        while (localIterator.hasNext()) {
            RedPacket redPacket = (RedPacket) localIterator.next();
            redPacket.recycleBitmap();
        }
        redPackets.clear();
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        viewWidth = getMeasuredWidth();
    }

    /**
     * Packets are drawn in list order, so later ones appear on top.
     */
    protected void onDraw(Canvas canvas) {
        int i = 0;
        while (i < redPackets.size()) {
            RedPacket localRedPacket = redPackets.get(i);
            Matrix localMatrix = new Matrix();
            // Moves the bitmap centre to the origin, rotates about it, then moves it so the
            // unrotated top-left corner lands at (x, y); e.g. a 150x180 packet at (300, -500) is
            // centred at (375, -410).
            localMatrix.setTranslate(-localRedPacket.width / 2, -localRedPacket.height / 2);
            localMatrix.postRotate(localRedPacket.rotation);
            localMatrix.postTranslate(localRedPacket.width / 2 + localRedPacket.x,
                    localRedPacket.height / 2 + localRedPacket.y);
            canvas.drawBitmap(localRedPacket.bitmap, localMatrix, paint);
            i += 1;
        }
    }

    /**
     * Consumes every touch event, so touches do not reach views behind this one.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        switch (paramMotionEvent.getAction()) {
            default:
                return true;
        }
    }

    /**
     * Scans from the last packet to the first so the topmost drawn packet wins where hit areas
     * overlap; returns null when none matches.
     */
    private RedPacket findRedPacketAt(float paramFloat1, float paramFloat2) {
        int i = redPackets.size() - 1;
        while (i >= 0) {
            if (redPackets.get(i).hitTest(paramFloat1, paramFloat2)) {
                return redPackets.get(i);
            }
            i -= 1;
        }
        return null;
    }

    public void setOnBongBaoClickListener(RedPacketClickListener bongBaoClickListener) {
        clickListener = bongBaoClickListener;
    }
}
