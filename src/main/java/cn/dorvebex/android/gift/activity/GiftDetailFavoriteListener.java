/*
 * Collapses the gift detail page when it is expanded and switches the header views back. It reads
 * the activity's gift and detailFragment and asks whichever of the two fragment classes is
 * attached for its expanded flag. When the flag is set, it calls that fragment's togglePage and
 * then flips the selected and visibility states of four activity views. Every return path reports
 * the click to SensorsData before leaving.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.gift.detail.GiftDetailFragment;
import cn.dorvebex.android.gift.detail.GiftDetailFragment2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftDetailFavoriteListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftDetailFavoriteListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // There is nothing to toggle until the gift has loaded and a fragment is attached, but the
        // click is still tracked.
        if (activity.gift == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.detailFragment == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        boolean expanded = false;
        // The two fragment classes keep the flag under different names, expanded and pageExpanded,
        // so the runtime type decides which field is read.
        if (activity.detailFragment instanceof GiftDetailFragment2) {
            expanded = ((GiftDetailFragment2) activity.detailFragment).expanded;
        } else {
            expanded = ((GiftDetailFragment) activity.detailFragment).pageExpanded;
        }

        if (expanded) {
            if (activity.detailFragment instanceof GiftDetailFragment2) {
                ((GiftDetailFragment2) activity.detailFragment).togglePage();
            } else {
                ((GiftDetailFragment) activity.detailFragment).togglePage();
            }
            // These view changes happen only after a collapse. A click while the page is already
            // collapsed changes no views.
            activity.titleView.setSelected(false);
            activity.thumbView.setVisibility(View.INVISIBLE);
            activity.subtitleView.setSelected(true);
            activity.pictureView.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
