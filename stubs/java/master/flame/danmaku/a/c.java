// Stand-in for DanmakuFlameMaster (not served): drawing callbacks (DrawHandler.Callback as nested a).
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

public class c {
    public interface a {
        /** prepared */
        void a();

        /** drawingFinished */
        void b();

        /** updateTimer */
        void a(f timer);

        /** danmakuShown */
        void a(d danmaku);
    }
}
