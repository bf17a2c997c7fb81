/*
 * Opens UserInfoRadioActivity to choose the gender, passing the current value under "edit". Unlike
 * the name, company and school rows, there is no certification check.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoRadioActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoRadioClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoRadioClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            Bundle bundle = new Bundle();
            // Pending edits win: editedUserInfo's gender is sent when it exists, otherwise the
            // loaded profile's, and nothing opens until a profile is loaded.
            if (activity.editedUserInfo != null) {
                bundle.putString("edit", activity.editedUserInfo.gender);
            } else {
                bundle.putString("edit", activity.userInfo.gender);
            }

            Intent intent = new Intent(activity.hostActivity, UserInfoRadioActivity.class);
            intent.putExtras(bundle);
            // Shares request code 2 with the other profile editors.
            activity.startActivityForResult(intent, 2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
