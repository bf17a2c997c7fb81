/*
 * Click handler for the loading ad image: it stops the automatic move to the next page, reports a
 * click event, then opens the ad link in ViewWebActivity and closes the ad screen.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.async.UserActionTask;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AdClickListener2 implements View.OnClickListener {

    final LoadingAdActivity activity;

    AdClickListener2(LoadingAdActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //点击广告后取消定时器
        activity.handler.removeMessages(2);
        //OM统计
        new UserActionTask(activity.coverId, "dorvebex", "click").execute();

        Intent intent = new Intent(activity.mContext, ViewWebActivity.class);
        intent.putExtra("url", activity.loadingAdLink);
        intent.putExtra("title", activity.coverTitle);
        activity.startActivity(intent);
        // The ad screen finishes right after the web page starts, so pressing back from that page
        // does not return to the ad.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
