// Stand-in for DanmakuFlameMaster (not served): base of the item renderer (BaseCacheStuffer) with its Proxy (nested a).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.d;

public abstract class b {
    protected a b;

    public abstract static class a {
        public abstract void a(d danmaku, boolean fromWorkerThread);

        public abstract void a(d danmaku);
    }

    public void setProxy(a proxy) {
        b = proxy;
    }

    /** the item leaves the screen: its resources are released through the proxy */
    public void release(d danmaku) {
        if (b != null) {
            b.a(danmaku);
        }
    }
}
