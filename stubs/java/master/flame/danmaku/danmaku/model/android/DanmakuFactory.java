// Stand-in for DanmakuFlameMaster (not served): creates danmaku items.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.d;

public class DanmakuFactory {
    public d a(int type) {
        return new d(type);
    }
}
