/*
 * Takes the tapped row's cached item, asks FileUtils for an intent that opens its local file and
 * starts it from the fragment, showing a toast when no app can handle it.
 */
package cn.dorvebex.android.account.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Plays the tapped cached video from its local file.
 */
class FinishItemClickListener implements AdapterView.OnItemClickListener {
    final OffLineFinishFragment fragment;

    FinishItemClickListener(OffLineFinishFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used as the index directly, with no header offset.
        OffLineItem item = fragment.outLineList.get(position);
        Intent intent = FileUtils.createOpenFileIntent(item.filePath);
        try {
            // When FileUtils returns no intent for the path, the tap opens nothing and shows no
            // message.
            if (intent != null) {
                fragment.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(fragment.getActivity(), "请安装相应播放软件");
        }
        // The tap is tracked whether or not anything opened.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
