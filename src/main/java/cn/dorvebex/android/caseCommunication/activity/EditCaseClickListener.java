/*
 * Opens ReleaseActivity to edit the current case. It closes the more popup, passes the user id and
 * the serializable caseDetail as extras, and starts the editor for a result. The click is then
 * recorded in both analytics services.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EditCaseClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    EditCaseClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.morePopup.dismiss();
        Intent intent = new Intent(this.activity.activity, ReleaseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", this.activity.userId);
        bundle.putSerializable("caseDetail", this.activity.caseDetail);
        intent.putExtras(bundle);
        // Request code 1006 lets CaseDetailActivity tell this editor's result apart from other
        // results it receives.
        this.activity.startActivityForResult(intent, 1006);
        StatService.onEvent(this.activity.activity, AnalyticsEvents.caseexchangeEdit, "CaseDetailActivity", 1);
        SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.caseexchangeEdit, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
