// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Display settings; nothing draws them, so they are taken and not kept. Obfuscated names: a() create, a(int, float[]) danmaku style,
 * a(boolean) duplicate merging, b(float) scroll speed factor, a(float) text scale,
 * a(stuffer, proxy) cache stuffer, b(map) maximum lines, a(map) prevent overlapping, C factory.
 */
public class DanmakuContext {
    public final DanmakuFactory C = new DanmakuFactory();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    public DanmakuContext a(boolean enabled) {
        return this;
    }

    public DanmakuContext b(float factor) {
        return this;
    }

    public DanmakuContext a(float scale) {
        return this;
    }

    public DanmakuContext a(Object stuffer, Object proxy) {
        return this;
    }

    public DanmakuContext b(HashMap<Integer, Integer> lines) {
        return this;
    }

    public DanmakuContext a(HashMap<Integer, Boolean> overlapping) {
        return this;
    }
}
