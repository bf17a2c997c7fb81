/*
 * Switches GiftDetailFragment2 to its first tab. It selects the intro tab, shows its arrow and
 * hides the other, then brings detailWeb in place of extraWeb. TabTwoClickListener does the mirror
 * image.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabOneClickListener implements View.OnClickListener {

    final GiftDetailFragment2 fragment;

    TabOneClickListener(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        fragment.tabIntro.setSelected(true);
        fragment.tabRating.setSelected(false);
        fragment.prevArrow.setVisibility(View.VISIBLE);
        fragment.nextArrow.setVisibility(View.INVISIBLE);
        // The web views are swapped only when detailWeb is GONE, so tapping the tab again while it
        // is already showing leaves both views untouched.
        if (fragment.detailWeb.getVisibility() == View.GONE) {
            fragment.detailWeb.setVisibility(View.VISIBLE);
            fragment.extraWeb.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
