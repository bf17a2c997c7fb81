/*
 * Click handler for GiftDetailActivity. It expands the detail fragment's page if it is not already
 * expanded, then marks the title selected, shows the thumb view, unselects the subtitle and hides
 * the picture view. When gift or detailFragment is null it leaves the views alone. Every click is
 * passed to SensorsDataAutoTrackHelper on both exit paths.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import cn.dorvebex.android.gift.detail.GiftDetailFragment;
import cn.dorvebex.android.gift.detail.GiftDetailFragment2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectToggleListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    SelectToggleListener(GiftDetailActivity giftDetailActivity) {
        this.activity = giftDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.activity.gift != null && this.activity.detailFragment != null) {
            Object fragment = this.activity.detailFragment;
            boolean alreadyExpanded = false;
            if (fragment instanceof GiftDetailFragment2) {
                GiftDetailFragment2 giftDetailFragment2 = (GiftDetailFragment2) fragment;
                if (giftDetailFragment2.expanded) {
                    alreadyExpanded = true;
                } else {
                    giftDetailFragment2.togglePage();
                }
            } else {
                GiftDetailFragment giftDetailFragment = (GiftDetailFragment) fragment;
                if (giftDetailFragment.pageExpanded) {
                    alreadyExpanded = true;
                } else {
                    giftDetailFragment.togglePage();
                }
            }
            // Views change only when this click expanded the page, so repeat clicks leave them as
            // they are.
            if (!alreadyExpanded) {
                this.activity.titleView.setSelected(true);
                this.activity.thumbView.setVisibility(View.VISIBLE);
                this.activity.subtitleView.setSelected(false);
                this.activity.pictureView.setVisibility(View.INVISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
