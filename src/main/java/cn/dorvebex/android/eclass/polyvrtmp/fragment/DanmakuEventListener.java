package cn.dorvebex.android.eclass.polyvrtmp.fragment;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parser of the live danmaku view: nothing is loaded up front, comments are added as they arrive.
 */
class DanmakuEventListener extends BaseDanmakuParser {
    final PolyvDanmakuFragment fragment;

    DanmakuEventListener(PolyvDanmakuFragment fragment) {
        this.fragment = fragment;
    }
}
