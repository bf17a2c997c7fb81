/*
 * Row click handler for FollowUserAdapter. For a user id above zero it opens
 * AccountHomeOtherActivity with the user object stored as a Serializable under "user_info". For
 * zero or less it shows a toast saying the user is disabled. The click is then recorded for
 * analytics.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.FriendItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserAvatarClickListener implements View.OnClickListener {
    final FollowUserAdapter adapter;
    final FriendItem user;

    UserAvatarClickListener(FollowUserAdapter followUserAdapter, FriendItem friendItem) {
        adapter = followUserAdapter;
        user = friendItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Id 0 rows are the ones getView labels as locked users, so they never open a profile.
        if (user.user.userId > 0L) {
            Intent intent = new Intent(adapter.context, AccountHomeOtherActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_info", user.user);
            intent.putExtras(bundle);
            adapter.context.startActivity(intent);
        } else {
            ToastUtil.showToast(adapter.context, "用户已被禁用");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
