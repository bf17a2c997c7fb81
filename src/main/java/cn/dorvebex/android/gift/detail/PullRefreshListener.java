/*
 * Connects the pull-to-refresh frame to the fragment's loader. A pull that passes the library's
 * default content check starts a new LoadGiftsTask tagged "load_pull_refresh", using the sort key
 * and order currently stored on the fragment.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Triggers a fresh gift load when the pull-to-refresh gesture fires. */
class PullRefreshListener implements PtrHandler {
    final GiftListFragment owner;
    PullRefreshListener(GiftListFragment o) { this.owner = o; }
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Any earlier task is cancelled before loadTask is replaced, so the fragment keeps one
        // current task in that field.
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new LoadGiftsTask("load_pull_refresh", owner.sortKey, owner.sortAsc);
        owner.loadTask.execute();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Defers to the library's default rule, which allows the pull only when the content cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
