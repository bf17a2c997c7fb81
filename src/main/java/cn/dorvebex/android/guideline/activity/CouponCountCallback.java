/*
 * Handles the reply to a download-coupon count request. It re-enables the download layout, shows
 * any error_msg as a toast, and then either loads the article detail or asks whether to spend a
 * coupon. The two dialog buttons are CouponUseClickListener and CouponCancelClickListener, and
 * they reach the activity through this object.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;

class CouponCountCallback implements TaskSuccessListener {
    final GuidelineDetailActivity activity;

    CouponCountCallback(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        this.activity.downloadLayout.setEnabled(true);

        try {
            String message = object.optString("error_msg");
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(this.activity, message);
                return;
            }

            // If the data object is missing, this call throws and the catch shows the exception
            // message instead. Example: a count of 3 opens the prompt, and a count of 0 goes
            // straight to the detail.
            int count = object.optJSONObject("data").optInt("count");
            if (count <= 0) {
                this.activity.fetchArticleDetail();
            } else {
                message = "您有" + count + "张下载券，是否使用？";
                this.activity.downloadDialog = DialogUtils.createDualButtonDialog(this.activity.activity, message, null, null, "使用", "取消", new CouponUseClickListener(this), new CouponCancelClickListener(this));
                this.activity.downloadDialog.show();
            }
        } catch (Exception e) {
            ToastUtil.showToast(this.activity, e.getMessage());
        }

    }
}
