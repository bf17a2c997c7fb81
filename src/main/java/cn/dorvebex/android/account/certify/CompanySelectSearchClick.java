/*
 * Opens CompanySearchActivity with the user, source and job type extras under the same keys the
 * pickers use. It uses request code 1, which differs from the code 2 used by the level pickers
 * launched from this activity.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CompanySelectSearchClick implements View.OnClickListener {

    final CompanySelectActivity activity;

    CompanySelectSearchClick(CompanySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.userInfo);
        bundle.putString("certify_from_spread", activity.fromSource);
        bundle.putString("job_type", activity.jobType);
        Intent i = new Intent(activity.context, CompanySearchActivity.class);
        i.putExtras(bundle);
        activity.startActivityForResult(i, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
