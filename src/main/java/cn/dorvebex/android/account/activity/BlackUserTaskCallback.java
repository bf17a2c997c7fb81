/*
 * Runs after a block or unblock request on the blocked-users list succeeds. It rebinds the adapter
 * from activity.users, redraws the list and re-enables the tapped row's view.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class BlackUserTaskCallback implements TaskSuccessListener {
    final BlackUserItemClickListener parent;
    final View view;

    BlackUserTaskCallback(BlackUserItemClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onTaskSuccessListener(JSONObject response) {
        // The response is not read. The list is redrawn from activity.users as it stands.
        this.parent.activity.adapter.setItems(this.parent.activity.users);
        this.parent.activity.adapter.notifyDataSetChanged();
        this.view.setEnabled(true);
    }
}
