/*
 * Success callback for the membership query on the old guideline home. A response without
 * error_msg stores data.end_time in pageIndex and shows the expiry date as yyyy-MM-dd. Otherwise
 * expireView shows the VIP promotion text and moreView is made visible.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DateUtil2;

class MembershipCallback implements TaskSuccessListener {
    final GuidelineHomeOldActivity activity;

    MembershipCallback(GuidelineHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        boolean member = false;
        String labelText;
        if (object != null && TextUtils.isEmpty(object.optString("error_msg"))) {
            member = true;
            JSONObject data = object.optJSONObject("data");
            activity.pageIndex = data.optInt("end_time");
            labelText = "您的会员将在" + DateUtil2.format2(DateUtil2
                    .toDate(activity.pageIndex), "yyyy-MM-dd") + "到期";
        } else labelText = "指南VIP 畅享海量指南";

        activity.expireView.setText(labelText);

        // moreView is only ever shown here, never hidden, so for a member it keeps whatever
        // visibility it already had.
        if (!member) {
            activity.moreView.setVisibility(View.VISIBLE);
        }
    }
}
