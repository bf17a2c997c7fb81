/*
 * Drives the host's pull-to-refresh. The gesture is allowed whenever the content can be pulled
 * down. Each refresh cancels the host's four loading tasks and starts new slide, recommend and
 * new-list tasks on the thread pool, plus a "load_first" list task only when a user token is
 * stored.
 */
package cn.dorvebex.android.gift.detail;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * GiftHomeFragment 下拉刷新处理器。
 */
class PullRefreshHandler2 implements PtrHandler {

    final GiftHomeFragment host;

    PullRefreshHandler2(GiftHomeFragment host) {
        this.host = host;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // All four old tasks are cancelled before their fields are reassigned, so each field
        // refers only to a task started by this refresh.
        if (host.slideTask != null) host.slideTask.cancel(true);
        if (host.recommendTask != null) host.recommendTask.cancel(true);
        if (host.newTask != null) host.newTask.cancel(true);
        if (host.listTask != null) host.listTask.cancel(true);

        host.slideTask = host.new SlideTask();
        host.slideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        host.recommendTask = host.new RecommendTask();
        host.recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        host.newTask = host.new NewListTask();
        host.newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        host.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // With an empty token no list task is started, and host.listTask keeps pointing at the one
        // just cancelled.
        if (!TextUtils.isEmpty(host.userToken)) {
            host.listTask = host.new ListLoadTask("load_first");
            host.listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
