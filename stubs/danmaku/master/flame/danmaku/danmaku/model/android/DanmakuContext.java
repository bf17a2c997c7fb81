// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Display settings; nothing draws them, so they are taken and not kept.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float[] values) {
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        return this;
    }

    public DanmakuContext setCacheStuffer(Object stuffer, Object proxy) {
        return this;
    }

    public DanmakuContext setMaximumLines(HashMap<Integer, Integer> lines) {
        return this;
    }

    public DanmakuContext preventOverlapping(HashMap<Integer, Boolean> overlapping) {
        return this;
    }
}
