/*
 * Maps a tapped row in the guideline download list to a branch name and opens
 * MyGuidelineListActivity with it. The name is picked by position from the key order of the
 * activity's map, so the list's rows must appear in that same order.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 指南下载分支列表点击监听器：从 {@code categoryCounts} 的 key 集合中按点击下标取出对应的分支名，
 * 携带 branch_name 跳转到 {@link MyGuidelineListActivity} 展示该分支下的指南列表。
 */
class GuidelineBranchItemClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDownloadListActivity activity;

    GuidelineBranchItemClickListener(GuidelineDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // categoryCounts 是 Map，将其 keySet 转为 List 以按下标取分支名
        List<String> arrayList = new LinkedList<>();
        // The key list is rebuilt on every tap; for example, a tap at position 2 reads the third
        // key the iterator returns.
        Iterator<String> it = activity.map.keySet().iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        Bundle bundle = new Bundle();
        // position must be below the key count, since get is called with no range check and no
        // header offset.
        bundle.putString("branch_name", arrayList.get(position));
        Intent intent = new Intent(activity, MyGuidelineListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
