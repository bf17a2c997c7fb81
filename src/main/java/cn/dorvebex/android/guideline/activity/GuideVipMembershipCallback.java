/*
 * Success callback for the membership query on the guide VIP screen. With no error_msg it stores
 * data.end_time in endTime and shows the expiry date, formatted as yyyy-MM-dd, in expireView. A
 * null response or an error leaves the view unchanged.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DateUtil2;

class GuideVipMembershipCallback implements TaskSuccessListener {
    final GuideVipActivity activity;

    GuideVipMembershipCallback(GuideVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        if (object != null && TextUtils.isEmpty(object.optString("error_msg"))) {
            JSONObject data = object.optJSONObject("data");
            activity.endTime = data.optInt("end_time");
            String time = DateUtil2.format2(DateUtil2.toDate(activity.endTime), "yyyy-MM-dd");
            activity.expireView.setText("您的会员将在" + time + "到期");
        }
    }
}
