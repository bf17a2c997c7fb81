/*
 * Switches GiftDetailFragment2 to its second tab. It selects the rating tab, shows its arrow and
 * hides the other, then brings extraWeb in place of detailWeb. TabOneClickListener does the mirror
 * image.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TabTwoClickListener implements View.OnClickListener {

    final GiftDetailFragment2 fragment;

    TabTwoClickListener(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        fragment.tabIntro.setSelected(false);
        fragment.tabRating.setSelected(true);
        fragment.prevArrow.setVisibility(View.INVISIBLE);
        fragment.nextArrow.setVisibility(View.VISIBLE);
        // The web views are swapped only when extraWeb is GONE, so a repeat tap changes nothing.
        if (fragment.extraWeb.getVisibility() == View.GONE) {
            fragment.extraWeb.setVisibility(View.VISIBLE);
            fragment.detailWeb.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
