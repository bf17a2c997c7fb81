/*
 * Maps a tap on the group download list to the downloaded item and passes it to the owner's
 * openDownload, then records the tap for analytics.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the tapped download; header rows open nothing.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupDownloadListFragment owner;

    GroupItemClickListener(GroupDownloadListFragment owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first positions, so with one header, position 3 is item 2 and
        // position 0 becomes -1.
        int dataPosition = position - owner.listView.getHeaderViewsCount();
        // Positions outside the data range, headers or a footer, are ignored but still tracked.
        if (dataPosition >= 0 && dataPosition < owner.downloadList.size()) {
            owner.openDownload(owner.downloadList.get(dataPosition));
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
