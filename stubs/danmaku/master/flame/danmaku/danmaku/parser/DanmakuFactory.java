// Stand-in for the DanmakuFlameMaster library (master.flame.danmaku): only what this app calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Obfuscated: a(type) is createDanmaku. */
public class DanmakuFactory {
    public BaseDanmaku a(int type) {
        return new BaseDanmaku(type);
    }
}
