/*
 * Handles the add-group button on the group list. A stored user id of zero or less, with "0" being
 * the default when none is stored, sends the user to login for result with code 1. A logged-in
 * user gets the own-groups screen, started with code 3.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;

class JoinGroupClickListener implements View.OnClickListener {
    final GroupListActivity activity;

    JoinGroupClickListener(GroupListActivity groupListActivity) {
        this.activity = groupListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (this.activity.userId <= 0) {
            Intent loginIntent = LoginHelper.loginIntent(this.activity.context, "GroupHomeActivity", "\u5708\u5b50-\u9996\u9875-\u6dfb\u52a0\u5708\u5b50", null);
            if (loginIntent != null) {
                this.activity.startActivityForResult(loginIntent, 1);
            }
        } else {
            // Started through getParent(), so the result for code 3 is delivered to the parent
            // activity rather than to this list.
            this.activity.getParent().startActivityForResult(new Intent(this.activity.context, GroupMineActivity.class), 3);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
