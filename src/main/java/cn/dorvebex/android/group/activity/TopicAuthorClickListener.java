/*
 * Opens the profile of the author of the topic's first post. When the ids match, it opens the
 * current user's own home screen with a flag to show a back button. Otherwise it opens the "user"
 * route with the author's info.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicAuthorClickListener implements View.OnClickListener {
    private final TopicPostListActivity activity;

    TopicAuthorClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A missing stored id falls back to "0", which can never match because the author id must
        // be above 0.
        long currentUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (activity.firstPost.user.userId > 0 && activity.firstPost.user.userId == currentUserId) {
            Intent intent = new Intent(activity.activity, AccountHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("need_show_back", true);
            intent.putExtras(bundle);
            activity.activity.startActivity(intent);
        } else {
            // An author with id 0 or below opens nothing, but the click is still tracked.
            if (activity.firstPost.user.userId > 0) {
                Router.build("user")
                        .with("user_info", activity.firstPost.user)
                        .go(activity.activity);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
