/*
 * Opens the detail screen for a tapped case row and marks the row as viewed. The list position is
 * turned into a caseList index and kept in the fragment's selectedPosition. CaseDetailActivity is
 * then started for a result, with the case id and user id. A row whose flag is still 0 is saved to
 * viewed history under the fragment's cacheKey, flagged 1 and redrawn. Every path ends by
 * reporting the tap to Sensors Data.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.qa.model.QaPost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseItemClickListener implements AdapterView.OnItemClickListener {
    final CaseCommunicationFragment fragment;

    CaseItemClickListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Shift the list position down by the list's headers (the pull-to-refresh header and the
        // banner) to index caseList, ignoring taps on the headers themselves.
        fragment.selectedPosition = position - fragment.caseListView.getHeaderViewsCount();
        // With two headers, a tap at position 1 gives -1 and is only tracked, while position 2
        // gives caseList index 0.
        if (fragment.selectedPosition < 0) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }

        QaPost qa = fragment.caseList.get(fragment.selectedPosition);
        Bundle data = new Bundle();
        data.putInt("qa_id", qa.qaId);
        data.putInt("user_id", fragment.userId);
        Intent intent = new Intent(fragment.context, CaseDetailActivity.class);
        intent.putExtras(data);
        // Request code 3 keeps this result apart from the login (1) and publish (2) requests
        // started by the other listeners.
        fragment.startActivityForResult(intent, 3);
        // The history record stores the cacheKey as title and the case id as text in url; flag is
        // set to 1 only after the save returns, so a throwing save leaves it 0 and the next tap
        // tries again.
        if (qa.flag == 0) {
            try {
                FavoriteRecord fr = new FavoriteRecord();
                fr.title = fragment.cacheKey;
                fr.url = String.valueOf(qa.qaId);
                fragment.cacheStore.saveViewedHistory(fr);
                qa.flag = 1;
                // Handing the same list back and notifying the adapter redraws the row in its
                // viewed state.
                fragment.adapter.setItems(fragment.caseList);
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
