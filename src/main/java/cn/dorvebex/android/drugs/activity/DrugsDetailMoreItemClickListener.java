/*
 * Handles a tap on an entry in the more page's index popup: the popup is dismissed, the web view
 * runs a JavaScript scroll2Item call for the matching section, and the tap is reported to
 * analytics.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 更多页索引项点击监听
 */
class DrugsDetailMoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private final DrugsDetailMoreActivity moreActivity;

    DrugsDetailMoreItemClickListener(DrugsDetailMoreActivity moreActivity) {
        this.moreActivity = moreActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        moreActivity.popupWindow.dismiss();
        // The list position is shifted down by 2, so position 5 calls scroll2Item(3), and
        // positions 0 and 1 pass -2 and -1.
        String url = "javascript:scroll2Item(" + (position - 2) + ")";
        moreActivity.webView.loadUrl(url);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
