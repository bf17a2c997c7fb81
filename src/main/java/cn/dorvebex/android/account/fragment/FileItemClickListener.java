/*
 * Turns a tap on the downloaded-files list into openFile for the matching CourseItem.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.course.model.CourseItem;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadedFilesFragment owner;

    FileItemClickListener(DownloadedFilesFragment owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击的是附加的头布局
        int headCount = owner.listView.getHeaderViewsCount();
        // ListView positions include header views, so subtracting them gives the index into files.
        // For example, with one header, position 0 gives -1 and is ignored.
        int dataPosition = position - headCount;
        if (dataPosition < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        CourseItem file = owner.files.get(dataPosition);
        if (file == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        owner.openFile(file);
        // Every return path reports the click to analytics, so taps on headers or null rows are
        // tracked too.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
