// Stand-in for DanmakuFlameMaster (not served): list of danmaku items (Danmakus).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.m;

/**
 * Keeps insertion order, with items() returning a copy; the library's Danmakus sorts its items by
 * time.
 */
public class e implements m {
    private final List<d> items = new ArrayList<>();

    @Override
    public synchronized void add(d item) {
        items.add(item);
    }

    @Override
    public synchronized List<d> items() {
        return new ArrayList<>(items);
    }

    @Override
    public synchronized void remove(d item) {
        items.remove(item);
    }
}
