// Stand-in for DanmakuFlameMaster (not served): drawing settings of the danmaku view.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/**
 * Setters only store values and return this; no view is told of a change, where the library's
 * context notifies its registered config callbacks.
 */
public class DanmakuContext {
    public final DanmakuFactory t = new DanmakuFactory();
    public int style;
    public float[] styleValues;
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public i stuffer = new i();
    public Map<Integer, Integer> maxLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** setDanmakuStyle, style 2 = stroke of width values[0] */
    public DanmakuContext a(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext h(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext c(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext b(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext a(i stuffer, b.a proxy) {
        this.stuffer = stuffer;
        stuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public DanmakuContext c(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping;
        return this;
    }
}
