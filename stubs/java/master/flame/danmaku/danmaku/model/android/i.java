// Stand-in for DanmakuFlameMaster (not served): the item renderer (SimpleTextCacheStuffer): measures the text and draws background, stroke and text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.d;

public class i extends b {
    /** measure */
    public void a(d danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (b != null) {
            b.a(danmaku, fromWorkerThread);
        }
        danmaku.z = paint.measureText(danmaku.m.toString()) + 2 * danmaku.x;
        danmaku.A = a(danmaku, paint);
    }

    /** height of one line of text */
    protected float a(d danmaku, Paint paint) {
        return paint.getFontSpacing() + 2 * danmaku.x;
    }

    /** drawBackground */
    public void a(d danmaku, Canvas canvas, float left, float top) {
    }

    /** drawStroke */
    public void a(d danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** drawText */
    public void a(d danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        canvas.drawText(lineText, left, top, paint);
    }

    /** draws one item with its top left corner at (left, top) */
    public void draw(d danmaku, Canvas canvas, float left, float top, TextPaint textPaint, Paint strokePaint) {
        a(danmaku, canvas, left, top);
        String text = danmaku.m.toString();
        float baseline = top + danmaku.x - textPaint.ascent();
        if (strokePaint != null) {
            a(danmaku, text, canvas, left + danmaku.x, baseline, strokePaint);
        }
        a(danmaku, text, canvas, left + danmaku.x, baseline, textPaint, false);
    }
}
