/*
 * Opens the case detail screen for a tapped search result, passing the case's qaId and the current
 * user id.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.qa.model.QaSummary;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final CaseSearchResultActivity activity;

    SearchResultItemClickListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position is shifted down by one, so row 1 opens caseList[0]; the list's first row has no
        // matching entry in caseList.
        QaSummary caseInfo = activity.caseList.get(position - 1);
        bundle.putInt("qa_id", caseInfo.qaId);
        bundle.putInt("user_id", activity.userId);
        // Both ids travel as int extras, under "qa_id" and "user_id".
        Intent intent = new Intent(activity.context, CaseDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
