/*
 * Click handler on the registration-completion screen that opens the car class picker for a result
 * with request code 2, so the answer arrives in the host's onActivityResult. The picker is seeded
 * with the user's current car class in a serializable CodeName under "carclass". When no original
 * user is loaded, the click is only tracked and nothing opens.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.model.CodeName;
import cn.dorvebex.android.account.activity.userinfo.UserInfoCarclass1Activity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CarclassSelectClickListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    CarclassSelectClickListener(UserRegisterPerfectActivity registerPerfectActivity) {
        this.activity = registerPerfectActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(this.activity.originalUser == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            Bundle bundle = new Bundle();
            CodeName data = new CodeName();
            // carClass2 wins when non-empty; otherwise carClass is used even if it is empty. With
            // no carClassInfo, an unfilled CodeName is still passed.
            if(this.activity.originalUser.carClassInfo != null) {
                if(!TextUtils.isEmpty(this.activity.originalUser.carClassInfo.carClass2)) {
                    data.name = this.activity.originalUser.carClassInfo.carClass2;
                } else {
                    data.name = this.activity.originalUser.carClassInfo.carClass;
                }
            }

            bundle.putSerializable("carclass", data);
            Intent intent = new Intent(this.activity.context, UserInfoCarclass1Activity.class);
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 2);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
