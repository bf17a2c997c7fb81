/*
 * Moves on from the code check to the password check. It starts UserMobileOldCheckByPassActivity
 * with the current mobile and edit type as extras and waits for its result.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMobileNextClickListener implements View.OnClickListener {
    final UserMobileOldCheckByCodeActivity activity;

    UserMobileNextClickListener(UserMobileOldCheckByCodeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The extras are read under the keys mobile and type.
        bundle.putString("mobile", activity.mobile);
        bundle.putString("type", activity.editType);
        Intent intent = new Intent(activity.context, UserMobileOldCheckByPassActivity.class);
        intent.putExtras(bundle);
        // Request code 6 marks this screen's result when it comes back to this activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 6);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
