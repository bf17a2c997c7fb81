/*
 * Opens CaseDetailActivity for one question when its row is tapped, passing the item's qaId and
 * the adapter's userId as the "qa_id" and "user_id" extras, then reports the click to Sensors Data
 * analytics.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.qa.model.CollectedQa;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class QaItemClickListener implements View.OnClickListener {
    final QaListAdapter adapter;
    final CollectedQa qaItem;

    QaItemClickListener(QaListAdapter adapter, CollectedQa qaItem) {
        this.adapter = adapter;
        this.qaItem = qaItem;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("qa_id", this.qaItem.qaId);
        // userId is read at click time, so a later setUserId on the adapter also applies to rows
        // that were already bound.
        bundle.putInt("user_id", this.adapter.userId);
        Intent caseDetailIntent = new Intent(this.adapter.context, CaseDetailActivity.class);
        caseDetailIntent.putExtras(bundle);
        this.adapter.context.startActivity(caseDetailIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
