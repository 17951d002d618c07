// Stand-in for DanmakuFlameMaster (not served): one danmaku item (BaseDanmaku): text, style, start time, measured size.
package master.flame.danmaku.danmaku.model;

public class d {
    public CharSequence m; // text
    public int K; // priority
    public boolean M; // live
    public int y;
    public boolean I;
    public float v; // text size
    public float x; // padding
    public int q; // text color
    public int t; // stroke (shadow) color
    public float z; // paint width
    public float A; // paint height
    public Object o; // cache
    public int S; // request flags
    private final int type;
    private long time;

    public d(int type) {
        this.type = type;
    }

    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int o() {
        return type;
    }
}
