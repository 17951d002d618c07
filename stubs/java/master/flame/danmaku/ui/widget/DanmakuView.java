// Stand-in for DanmakuFlameMaster (not served): the danmaku view; items scroll right to left across it, on a few lines.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

public class DanmakuView extends View implements f {
    /** time an item takes to cross the view at speed factor 1 */
    private static final long DURATION_SCROLL = 3800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final master.flame.danmaku.danmaku.model.f timer = new master.flame.danmaku.danmaku.model.f();
    private final Map<d, Integer> lineOf = new HashMap<>();
    private c.a callback;
    private DanmakuContext context;
    private m danmakus = new e();
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean visible = true;
    private boolean drawingCache;
    private long startTime;
    private long pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setCallback(c.a callback) {
        this.callback = callback;
    }

    @Override
    public void a(master.flame.danmaku.danmaku.a.a parser, DanmakuContext context) {
        this.context = context;
        m parsed = parser.getDanmakus();
        if (parsed != null) {
            danmakus = parsed;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.a();
                }
            }
        });
    }

    @Override
    public void a(boolean enable) {
        // The flag is stored but never read: each frame draws every item directly, unlike the
        // library, which can cache rendered items as bitmaps.
        drawingCache = enable;
    }

    @Override
    public void g() {
        started = true;
        paused = false;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public boolean c() {
        return prepared;
    }

    @Override
    public boolean d() {
        return visible && isShown();
    }

    @Override
    public void i() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void n() {
        if (paused) {
            startTime += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    @Override
    public void m() {
        visible = true;
        invalidate();
    }

    @Override
    public void j() {
        visible = false;
        invalidate();
    }

    @Override
    public void k() {
        started = false;
        prepared = false;
        danmakus = new e();
        lineOf.clear();
        invalidate();
    }

    @Override
    public void b(d danmaku) {
        danmakus.add(danmaku);
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || context == null) {
            return;
        }
        long now = getCurrentTime();
        timer.currMillisecond = now;
        if (callback != null) {
            callback.a(timer);
        }
        long duration = (long) (DURATION_SCROLL * context.scrollSpeedFactor);
        Integer max = context.maxLines == null ? null : context.maxLines.get(1);
        // With no maximum set, five lines are used here; in the library a null limit leaves the
        // line count unlimited.
        int lines = max == null ? 5 : max;
        float[] lineEnd = new float[lines];
        boolean remaining = false;
        for (d item : danmakus.items()) {
            long elapsed = now - item.getTime();
            if (elapsed < 0) {
                remaining = true;
                continue;
            }
            textPaint.setTextSize(item.v * context.scaleTextSize);
            if (item.z == 0) {
                context.stuffer.a(item, textPaint, false);
            }
            float left = getWidth() - elapsed * (getWidth() + item.z) / duration;
            if (left + item.z < 0) {
                danmakus.remove(item);
                lineOf.remove(item);
                context.stuffer.release(item);
                continue;
            }
            remaining = true;
            Integer line = lineOf.get(item);
            if (line == null) {
                // A new item takes the line whose right end, among items laid out so far this
                // frame, is leftmost, so items may overlap; the library's layout avoids
                // overlapping items.
                line = 0;
                for (int l = 0; l < lines; l++) {
                    if (lineEnd[l] < lineEnd[line]) {
                        line = l;
                    }
                }
                lineOf.put(item, line);
                if (callback != null) {
                    callback.a(item);
                }
            }
            lineEnd[line] = Math.max(lineEnd[line], left + item.z);
            if (visible) {
                textPaint.setColor(item.q);
                Paint stroke = null;
                // Only style 2, the stroke, is drawn; other styles such as the shadow give plain
                // text here, unlike the library.
                if (context.style == 2 && context.styleValues != null && context.styleValues.length > 0) {
                    strokePaint.setTextSize(textPaint.getTextSize());
                    strokePaint.setStrokeWidth(context.styleValues[0]);
                    strokePaint.setColor(item.t);
                    stroke = strokePaint;
                }
                context.stuffer.draw(item, canvas, left, line * item.A, textPaint, stroke);
            }
        }
        if (remaining && !paused) {
            postInvalidateOnAnimation();
        } else if (!remaining && callback != null) {
            callback.b();
        }
    }
}
