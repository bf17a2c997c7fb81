/*
 * Click handler that FriendListFragment passes to FollowUserAdapter. With a UserFriendListActivity
 * host it marks the other tab for reload, then reports the click to the Sensors Data tracking
 * helper.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.account.activity.UserFriendListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FriendTabClickListener implements View.OnClickListener {
    final FriendListFragment fragment;

    FriendTabClickListener(FriendListFragment friendListFragment) {
        this.fragment = friendListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.fragment.activity instanceof UserFriendListActivity) {
            UserFriendListActivity activity = (UserFriendListActivity) this.fragment.activity;
            // A "funs" fragment sets fansTabChanged, which non-"funs" tabs check; any other type
            // sets followTabChanged, which the "funs" tab checks. Other hosts change no flag.
            if ("funs".equals(this.fragment.friendType)) {
                activity.fansTabChanged = 1;
            } else {
                activity.followTabChanged = 1;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
