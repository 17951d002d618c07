// Stand-in for DanmakuFlameMaster (not served): source of the initial danmaku items (BaseDanmakuParser).
package master.flame.danmaku.danmaku.a;

import master.flame.danmaku.danmaku.model.m;

public abstract class a {
    private m danmakus;

    /** parse */
    protected abstract m b();

    public m getDanmakus() {
        if (danmakus == null) {
            danmakus = b();
        }
        return danmakus;
    }
}
