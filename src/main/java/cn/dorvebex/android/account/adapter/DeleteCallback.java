/*
 * Runs when the task started by NewsListAdapter.shareItems succeeds: removes each passed item from
 * the adapter's list and redraws it; the JSON result is not read.
 */
package cn.dorvebex.android.account.adapter;

import java.util.ArrayList;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class DeleteCallback implements TaskSuccessListener {

    final NewsListAdapter owner;
    final ArrayList items;

    DeleteCallback(NewsListAdapter adapter, ArrayList items) {
        this.owner = adapter;
        this.items = items;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        for (int i = 0; i < items.size(); i++) {
            this.owner.items.remove(items.get(i));
        }
        this.owner.notifyDataSetChanged();
    }

}
