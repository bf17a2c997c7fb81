/*
 * Merges each successful ListLoadTask response into CaseFragment: it parses the response, replaces
 * or extends host.items depending on host.loadType, updates page and hasMore, refreshes the
 * adapter matching host.from and caches the response.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.qa.model.CollectedQa;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

class CaseTaskListener implements TaskSuccessListener {
    final CaseFragment host;

    CaseTaskListener(CaseFragment host) {
        this.host = host;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        if ("load_pull_refresh".equals(host.loadType)) {
            // The refresh spinner stops before parsing, so it also ends when the response is
            // rejected below.
            host.listView.onRefreshComplete();
        }

        ArrayList<CollectedQa> items;
        try {
            items = host.parseCaseList(result);
        } catch (Exception ex) {
            ToastUtil.showToast(host.context, "网络异常", MessageType.NET);
            return;
        }

        if ("load_first".equals(host.loadType) || "load_pull_refresh".equals(host.loadType)) {
            // First load and pull refresh start over: page returns to 0 and an existing list is
            // cleared in place, so the adapter keeps the same list instance.
            host.page = 0;
            if (host.items != null) {
                host.items.clear();
            } else {
                host.items = new ArrayList<>();
            }
            if (items == null || items.size() == 0) {
                host.emptyView.setVisibility(View.VISIBLE);
            } else {
                host.emptyView.setVisibility(View.GONE);
            }
        }
        if (items != null && items.size() > 0) {
            // Pages hold 20 entries, so a full batch means more may follow: 20 entries set hasMore
            // and move page from 0 to 1, while 7 entries end paging.
            if (items.size() < 20) {
                host.hasMore = false;
            } else {
                host.hasMore = true;
            }
            host.items.addAll(items);
            host.page++;
            host.listView.setHasMoreItems(host.hasMore);
            host.listView.loadComplete(host.hasMore, items);
        } else {
            host.hasMore = false;
            host.listView.setHasMoreItems(false);
        }

        if (host.from.equals("my")) {
            host.myAdapter.setItems(host.items);
            host.myAdapter.setSource(host.type);
            host.myAdapter.notifyDataSetChanged();
        } else {
            host.adapter.setItems(host.items);
            host.adapter.notifyDataSetChanged();
        }

        // Only responses of loads other than "load_more" are cached, so the cache holds the first
        // page that onCreate reads back.
        if (host.appDao != null && !"load_more".equals(host.loadType)) {
            host.appDao.saveCacheData(host.cacheKey, result.toString());
        }
    }
}
