/*
 * A click handler that opens the selected user's topic list and logs the tap to Sensors Analytics.
 * It reaches the hosting activity through the FollowCountTask it was built with. That activity's
 * context builds the intent, and its parent activity launches it.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FollowUserClickListener implements View.OnClickListener {

    final UserInfo user;

    final GroupFollowActivity.FollowCountTask holder;

    FollowUserClickListener(GroupFollowActivity.FollowCountTask followCountTask, UserInfo user) {
        this.holder = followCountTask;
        this.user = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("follow_user", user);
        Intent intent = new Intent(holder.activity.context, UserUpdTopicListActivity.class);
        intent.putExtras(bundle);
        // Launched from the parent activity, so the result for request code 5 is delivered to the
        // parent's onActivityResult rather than to this activity.
        holder.activity.getParent().startActivityForResult(intent, 5);
        SensorsDataAPI.sharedInstance(holder.activity.context).track(AnalyticsEvents.groupFollowRenewUserClick,null);
        // Reports the click to the SDK's automatic view-click tracking, separate from the named
        // event above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
