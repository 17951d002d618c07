// Stand-in for DanmakuFlameMaster (not served): timer of the drawing (DanmakuTimer).
package master.flame.danmaku.danmaku.model;

public class f {
    public long currMillisecond;
}
