/*
 * Opens the help center page in the in-app web loader, appending the saved user token as a query
 * parameter when one exists.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenWebListener implements View.OnClickListener {
    final SettingActivity activity;

    OpenWebListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String url = HelpApi.helpCenterAppUrl;
        // When no token is stored the append below is skipped and the URL stays as is.
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(token)) {
            // The separator depends on whether the URL already has a query: page?x=1 with token
            // abc becomes page?x=1&token=abc, while page becomes page?token=abc.
            if (!url.contains("?")) {
                url += "?token=" + token;
            } else {
                url += "&token=" + token;
            }
        }
        Intent intent = new Intent(activity.activity, QuickWebLoader.class);
        intent.putExtra("bean", new QuickBean(url));
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
