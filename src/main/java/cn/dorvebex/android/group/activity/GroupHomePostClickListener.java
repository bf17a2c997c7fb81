/*
 * Handles the post button on group home. On each click it re-reads the stored user token. Users
 * without one are sent to login for result. Others get the post editor, opened for result with the
 * activity's current group when there is one, plus a logged post-click analytics event.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PrefsHolder;

class GroupHomePostClickListener implements View.OnClickListener {
    final GroupHomeActivity activity;

    GroupHomePostClickListener(GroupHomeActivity groupHomeActivity) {
        this.activity = groupHomeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The token is read at click time and written back to the activity, so a login finished
        // since the screen opened is picked up.
        this.activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(this.activity.userToken)) {
            Intent loginIntent = LoginHelper.loginIntent(this.activity.activity, "GroupHome", "\u5708\u5b50-\u9996\u9875-\u53d1\u5e16", null);
            if (loginIntent != null) {
                // Request code 1 marks the login round trip; the editor uses 2.
                this.activity.startActivityForResult(loginIntent, 1);
            }
        } else {
            Intent intent = new Intent(this.activity.activity, PostEditActivity.class);
            // The group extra is added only when present; the editor still opens without it.
            if (this.activity.user != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("group", this.activity.user);
                intent.putExtras(bundle);
            }
            this.activity.startActivityForResult(intent, 2);
            StatService.onEvent(this.activity.activity, AnalyticsEvents.GROUP_POST_CLICK, "group", 1);
            SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.GROUP_POST_CLICK, null);
        }
        // Click tracking runs on both the login and the editor path.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
