// Stand-in for DanmakuFlameMaster (not served): the danmaku view interface (IDanmakuView).
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.d;

public interface f {
    void setCallback(c.a callback);

    /** prepare */
    void a(master.flame.danmaku.danmaku.a.a parser, DanmakuContext context);

    /** enableDanmakuDrawingCache */
    void a(boolean enable);

    /** start */
    void g();

    /** isPrepared */
    boolean c();

    /** isShown */
    boolean d();

    /** pause */
    void i();

    /** resume */
    void n();

    /** show */
    void m();

    /** hide */
    void j();

    /** release */
    void k();

    /** addDanmaku */
    void b(d danmaku);

    long getCurrentTime();
}
