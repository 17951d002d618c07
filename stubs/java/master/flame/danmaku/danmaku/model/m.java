// Stand-in for DanmakuFlameMaster (not served): a collection of danmaku items (IDanmakus).
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface m {
    void add(d item);

    void remove(d item);

    List<d> items();
}
