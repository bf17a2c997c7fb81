// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Display settings, kept as given. Obfuscated names: a() create, a(int, float[]) danmaku style,
 * a(boolean) duplicate merging, b(float) scroll speed factor, a(float) text scale,
 * a(stuffer, proxy) cache stuffer, b(map) maximum lines, a(map) prevent overlapping, C factory.
 */
public class DanmakuContext {
    public final DanmakuFactory C = new DanmakuFactory();
    public int style;
    public float[] styleValues;
    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1f;
    public float textScale = 1f;
    public Object cacheStuffer;
    public Object cacheStufferProxy;
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public DanmakuContext a(int style, float[] values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public DanmakuContext a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    public DanmakuContext b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext a(float scale) {
        textScale = scale;
        return this;
    }

    public DanmakuContext a(Object stuffer, Object proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext b(HashMap<Integer, Integer> lines) {
        maximumLines = lines;
        return this;
    }

    public DanmakuContext a(HashMap<Integer, Boolean> overlapping) {
        preventOverlapping = overlapping;
        return this;
    }
}
