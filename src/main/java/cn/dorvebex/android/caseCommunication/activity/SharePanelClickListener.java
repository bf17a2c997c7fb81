/*
 * Handles clicks on the more button of the case detail screen. Logged-in users toggle the more
 * popup. Other users are sent to the login screen, with the result coming back to the activity.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;

class SharePanelClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    SharePanelClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.isLoggedIn) {
            // A popup that is already showing is dismissed. Otherwise the popup opens only when
            // caseDetail is loaded, and a not-found toast appears if it is not.
            if (activity.morePopup == null || !activity.morePopup.isShowing()) {
                if (activity.caseDetail == null) {
                    ToastUtil.showToast(activity.activity, "该文章不存在");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                activity.showMorePopup();
            } else {
                activity.morePopup.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            // loginIntent may return null, in which case nothing starts. A returned intent is
            // launched with request code 1004.
            Intent intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
            if (intent != null) {
                activity.startActivityForResult(intent, 1004);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
