/*
 * Opens the first car-class picker with the user's current car class preselected, wrapped in a
 * CodeName whose name is the only field filled.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.android.model.CodeName;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PerfectUserInfoCarClassClick implements View.OnClickListener {

    final PerfectUserInfoActivity activity;

    PerfectUserInfoCarClassClick(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a loaded userInfo nothing opens; the early return records the click itself.
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Bundle bundle = new Bundle();
        CodeName carclass = new CodeName();
        // A non-empty carClass2 is preferred over carClass; with no carClassInfo, the CodeName is
        // sent with its default name.
        if (activity.userInfo.carClassInfo != null) {
            if (!TextUtils.isEmpty(activity.userInfo.carClassInfo.carClass2)) {
                carclass.name = activity.userInfo.carClassInfo.carClass2;
            } else {
                carclass.name = activity.userInfo.carClassInfo.carClass;
            }
        }
        bundle.putSerializable("carclass", carclass);
        Intent i = new Intent(activity.context, UserInfoCarclass1Activity.class);
        i.putExtras(bundle);
        // Results come back under request code 2, the same code the research-areas click uses.
        activity.startActivityForResult(i, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
