/*
 * Success callback for a detail fetch started from a VIP button. A non-empty error_msg is shown as
 * a toast; otherwise the url inside the data field is opened in QuickWebLoader for result with
 * request code 3.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class GuideUrlLoadCallback implements TaskSuccessListener {
    final VipButtonClickListener parent;

    GuideUrlLoadCallback(VipButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        try {
            String errorMsg = object.optString("error_msg");
            if (!TextUtils.isEmpty(errorMsg))
                ToastUtil.showToast(parent.activity, errorMsg);
            else {
                // optString gives data as text whether it is a nested object or a string, and the
                // text is parsed again. A missing or malformed value throws, and the catch below
                // shows the exception message as a toast.
                JSONObject dataObj = new JSONObject(object.optString("data"));
                String link = dataObj.optString("url");
                Intent textIntent = new Intent(parent.activity.context, QuickWebLoader.class);
                textIntent.putExtra("bean", new QuickBean(link));
                parent.activity.startActivityForResult(textIntent, 3);
            }
        } catch (Exception e) {
            ToastUtil.showToast(parent.activity, e.getMessage());
        }

    }
}
