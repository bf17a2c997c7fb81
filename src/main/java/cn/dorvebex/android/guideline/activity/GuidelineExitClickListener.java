/*
 * The exit button on the guideline detail page. It sets result 1 when the activity's resultCode is
 * 1, and opens MainTabActivity first when the page came from a push, a link or the ad loading
 * screen. It always finishes the detail activity.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuidelineExitClickListener implements View.OnClickListener {
    final GuidelineDetailActivity activity;
    GuidelineExitClickListener(GuidelineDetailActivity activity){
        this.activity=activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the value 1 is forwarded. Any other resultCode leaves the result at its default.
        if( activity.resultCode == 1 ){
            activity.setResult(1);
        }

        // For these three entry sources, MainTabActivity is started before finish(), so the main
        // screen opens in the detail page's place.
        if( "push".equals( activity.fromSource )
                || "link".equals( activity.fromSource )
                || "ad_loading".equals( activity.fromSource ) ){
            Intent intent = new Intent(activity.activity,
                    MainTabActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
