/*
 * Handles a tab tap. It reads the page index from the view's Integer tag, smoothly moves the pager
 * there, notifies tabClickCallBack if set, and reports the click to the analytics auto-track
 * helper.
 */
package cn.dorvebex.android.guideline.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabClickListener implements View.OnClickListener {
    final HorizontalScrollTabView tabView;

    TabClickListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        tabView.viewPager.setCurrentItem(position, true);
        if (tabView.tabClickCallBack != null) {
            tabView.tabClickCallBack.onItemClick(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
