/*
 * Draw-handler callback for the danmaku fragment: once the danmaku view reports that it is
 * prepared, the fragment's view is shown.
 */
package cn.dorvebex.android.eclass.polyvrtmp.fragment;

import master.flame.danmaku.controller.DrawHandler;

/**
 * Shows the danmaku view once it is prepared.
 */
class DanmakuCallback implements DrawHandler.Callback {
    final PolyvDanmakuFragment fragment;

    DanmakuCallback(PolyvDanmakuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void prepared() {
        // When the fragment holds no view, show is skipped.
        if (fragment.danmakuView != null) {
            fragment.danmakuView.show();
        }
    }
}
