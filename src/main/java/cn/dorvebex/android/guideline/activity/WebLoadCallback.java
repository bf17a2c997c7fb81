/*
 * Success callback for the fetch started by WebLinkClickListener. It toasts a non-empty error_msg;
 * otherwise it reads the url from data, caches it in the activity's unusedText and opens it in
 * QuickWebLoader with request code 3.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class WebLoadCallback implements TaskSuccessListener {
    final WebLinkClickListener parent;

    WebLoadCallback(WebLinkClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskSuccessListener(JSONObject obj) {
        try {
            String errMsg = obj.optString("error_msg");
            if (!TextUtils.isEmpty(errMsg))
                ToastUtil.showToast(parent.holder.activity, errMsg);
            else {
                // data is read as text and parsed again; a missing or malformed value throws and
                // is shown as a toast by the catch below.
                JSONObject dataObj = new JSONObject(obj.optString("data"));
                String toUrl = dataObj.optString("url");
                // Caching the url here lets the next click in WebLinkClickListener skip the
                // network fetch.
                parent.holder.activity.unusedText = toUrl;
                Intent intent = new Intent(parent.holder.activity.activity, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(toUrl));
                parent.holder.activity.startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            ToastUtil.showToast(parent.holder.activity, e.getMessage());
        }
    }
}
