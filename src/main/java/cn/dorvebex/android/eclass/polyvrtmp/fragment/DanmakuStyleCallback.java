package cn.dorvebex.android.eclass.polyvrtmp.fragment;

/**
 * Style proxy handed to the danmaku config with the rounded background stuffer; it changes nothing
 * before a comment is drawn.
 */
class DanmakuStyleCallback {
    final PolyvDanmakuFragment fragment;

    DanmakuStyleCallback(PolyvDanmakuFragment fragment) {
        this.fragment = fragment;
    }
}
