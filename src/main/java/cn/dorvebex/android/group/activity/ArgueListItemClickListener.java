/*
 * Opens the detail screen for a tapped debate in the list. It passes the debate as a serializable
 * extra under "data" and waits for a result with request code 2.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.group.adapter.VoteAdapter;
import cn.dorvebex.android.discuss.model.DebateInfo;

class ArgueListItemClickListener implements VoteAdapter.OnOptionClickListener {
    final ArgueListActivity activity;

    ArgueListItemClickListener(ArgueListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int i) {
        // The tapped index is stored on the activity before launch. i must be a valid index into
        // argueList, or get throws before anything starts.
        this.activity.position = i;

        DebateInfo debate = this.activity.argueList.get(i);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", debate);

        Intent intent = new Intent(this.activity.context, ArgueDetailActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 2);
    }
}
