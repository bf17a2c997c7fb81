/*
 * Handles SelectActivity's back control according to the activity's type. Company levels step back
 * one level, the certification types reopen their edit forms, and types 3 and 8 just close. Any
 * other type only records the click.
 */
package cn.dorvebex.android.account.certify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectBackClick implements View.OnClickListener {

    final SelectActivity activity;

    SelectBackClick(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent;
        switch (activity.type) {
            // Example: backing out at level 3 lowers level to 2 and returns a result with type 2
            // and level 2. Backing out at level 2 drops level to 1 and finishes without setting a
            // result, so the caller gets RESULT_CANCELED.
            case 2:
                activity.level--;
                if (activity.level != 1) {
                    bundle.putSerializable("dorvebex_user", activity.user);
                    bundle.putString("certify_from_spread", activity.certifyFromSpread);
                    bundle.putString("job_type", activity.jobType);
                    intent = new Intent(activity.context, SelectActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("level", activity.level);
                    intent.putExtras(bundle);
                    // setResult only delivers the intent to the caller's onActivityResult; it does
                    // not launch a new SelectActivity.
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                // Type 4 is reached from a form that finished itself, so back starts a new
                // DoctorCertifyUserInfoEditActivity with the current user instead of returning a
                // result.
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);
                intent = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 7:
                // The student form receives only the user; no source or job type extras are
                // passed.
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("dorvebex_user", activity.user);
                intent = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
                intent.putExtras(bundle1);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 8:
                activity.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
