/*
 * Handles a tap on a tab: it reads the index that setTitles stored in the view's tag and
 * smooth-scrolls the ViewPager to that page. Styling and strip scrolling follow from the pager's
 * page-selected callback.
 */
package cn.dorvebex.android.gift.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabClickListener implements View.OnClickListener {
    final HorizontalScrollTabView tabView;

    TabClickListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        tabView.viewPager.setCurrentItem(position,true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
