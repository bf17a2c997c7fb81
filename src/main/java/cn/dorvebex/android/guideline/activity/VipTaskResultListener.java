/*
 * Handles the server reply for a guideline request. An error message, or a reply that can't be
 * read, re-enables activity.downloadLayout and shows a toast; a valid reply opens its data.url in
 * QuickWebLoader and waits for a result.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;

/**
 * 请求结果回调，成功时打开返回的链接
 */
class VipTaskResultListener implements TaskSuccessListener {
    final GuidelineDetailActivity activity;

    VipTaskResultListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject rootJson) {

        try {
            String errorMsg = rootJson.optString("error_msg");
            // A non-empty error_msg takes precedence over any data in the same reply.
            if (!TextUtils.isEmpty(errorMsg)) {
                activity.downloadLayout.setEnabled(true);
                ToastUtil.showToast(activity, errorMsg);
                return;
            }

            // data is read as a string and then parsed. A missing data field gives an empty
            // string, whose parse throws and ends in the catch below.
            JSONObject dataJson = new JSONObject(rootJson.optString("data"));
            String url = dataJson.optString("url");
            //调到webview
            Intent intent = new Intent(activity.activity, QuickWebLoader.class);
            QuickBean bean = new QuickBean(url);
            intent.putExtra("bean", bean);
            // The activity's onActivityResult receives this page's result under request code 3.
            // This success path leaves downloadLayout as it is.
            activity.startActivityForResult(intent, 3);
        } catch (Exception e) {
            activity.downloadLayout.setEnabled(true);
            ToastUtil.showToast(activity, e.getMessage());
        }
    }
}
