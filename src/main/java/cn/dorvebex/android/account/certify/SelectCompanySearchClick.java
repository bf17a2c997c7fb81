/*
 * Opens CompanySearchActivity from SelectActivity with the user, source and job type extras under
 * request code 1. These are the same keys and code the company picker's search click uses, and the
 * code differs from the code 2 of the level launches.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectCompanySearchClick implements View.OnClickListener {

    final SelectActivity activity;

    SelectCompanySearchClick(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", activity.user);
        bundle.putString("certify_from_spread", activity.certifyFromSpread);
        bundle.putString("job_type", activity.jobType);
        Intent i = new Intent(activity.context, CompanySearchActivity.class);
        i.putExtras(bundle);
        activity.startActivityForResult(i, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
