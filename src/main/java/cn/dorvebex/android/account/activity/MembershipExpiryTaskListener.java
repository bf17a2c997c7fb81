/*
 * Shows the membership expiry on the account home screen from a task result. With no error_msg,
 * data.end_time becomes a "yy年M月" label followed by 到期, the member badge is shown and the time is
 * kept in pendingCount. With an error, the label clears, the non-member badge shows and
 * pendingCount resets to 0.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DateUtil2;

import org.json.JSONObject;

class MembershipExpiryTaskListener implements TaskSuccessListener {
    final AccountHomeActivity activity;

    MembershipExpiryTaskListener(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // A null result leaves the label, badge and pendingCount as they were.
        if (jsonObject != null) {
            String errorMsg = jsonObject.optString("error_msg");
            if (TextUtils.isEmpty(errorMsg)) {
                JSONObject data = jsonObject.optJSONObject("data");
                int endTime = data.optInt("end_time");
                String s = DateUtil2.format2(DateUtil2.toDate(endTime), "yy年M月");
                activity.statusView.setText(s + "到期");
                activity.badgeView.setImageResource(R.drawable.account_ic_guide_vip);
                activity.pendingCount = endTime;
            } else {
                activity.statusView.setText("");
                activity.badgeView.setImageResource(R.drawable.account_ic_guide_vip_no);
                activity.pendingCount = 0;
            }
        }
    }
}
