/*
 * Leaves the guide pages. A user with no saved token is sent to login, and any other user goes to
 * the main tab screen. The guide activity is finished in both cases, so pressing back does not
 * return to it.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuideEnterClickListener implements View.OnClickListener {

    private final GuideActivity.GuidePagerAdapter guide;

    GuideEnterClickListener(GuideActivity.GuidePagerAdapter guide){
        this.guide = guide;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = null;
        // A missing key falls back to "". TextUtils.isEmpty treats both null and "" as empty, so
        // each of these cases leads to the login intent.
        final String userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            intent = LoginHelper.loginIntent(guide.activity.context, "app_loading",
                    "引导页-点击", guide.activity.deepLinkData, null);
        } else {
            intent = new Intent(guide.activity.context, MainTabActivity.class);
        }
        // If the login helper returns null, nothing is started, but the guide still finishes.
        if (intent != null) {
            guide.activity.startActivity(intent);
        }
        guide.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
