/*
 * Reads a VIP status response for the old home screen and sets its user type to "vip" or
 * "overdue". When neither applies, it starts a purchase-status query. Otherwise it passes the type
 * to putGuideVipInfo.
 */
package cn.dorvebex.android.activity;

import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class OldHomeVipStatusCallback implements TaskSuccessListener {

    private final HomeOldActivity activity;

    OldHomeVipStatusCallback(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // A null result is ignored entirely: no type is set and no task starts.
        if (result != null) {
            String error_msg = result.optString("error_msg");
            if(TextUtils.isEmpty(error_msg)){
                JSONObject dataObj = result.optJSONObject("data");
                // A missing "data" object or end_time reads as 0. Only a positive end_time marks
                // the user as VIP.
                int vipEndTime = dataObj != null ? dataObj.optInt("end_time") : 0;
                if(vipEndTime > 0){
                    activity.userType = "vip";
                }
            }else{
                // Only this exact error text sets "overdue". Any other error leaves the type
                // unchanged.
                if("VIP服务已到期".equals(error_msg)){
                    activity.userType = "overdue";
                }
            }
            // userType is only ever assigned here, never cleared, so a value left from an earlier
            // response also skips the purchase query.
            if(TextUtils.isEmpty(activity.userType)){
                // The previous purchase task is cancelled before it is replaced, so at most one
                // query started here stays live.
                if (activity.purchaseTask != null) {
                    activity.purchaseTask.cancel(true);
                }
                //加载成功
                activity.purchaseTask = activity.new PurchaseStatusTask(activity.activity, activity.userId, 0, 1);
                activity.purchaseTask.execute();
            } else {
                activity.putGuideVipInfo(activity.userType);
            }
        }
    }
}
