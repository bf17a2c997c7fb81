/*
 * Turns the VIP request result into navigation. A non-empty error_msg is shown as a toast;
 * otherwise the url inside data opens in QuickWebLoader with request code 3, which
 * GuideListFragment.onActivityResult does not handle.
 */
package cn.dorvebex.android.branch2;

import android.content.Intent;
import android.text.TextUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONObject;

class VipUrlCallback implements TaskSuccessListener {
    final VipButtonListener owner;

    VipUrlCallback(VipButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        try {
            String error_msg = result.optString("error_msg");
            if (!TextUtils.isEmpty(error_msg)) {
                ToastUtil.showToast(owner.owner.activity, error_msg);
            } else {
                // data is read as a string and parsed again, which accepts either a nested object
                // or a JSON-encoded string. Any failure, including missing data, shows the
                // exception message as a toast.
                JSONObject data = new JSONObject(result.optString("data"));
                String mVipUrl = data.optString("url");
                Intent mVipIntent = new Intent(owner.owner.activity, QuickWebLoader.class);
                mVipIntent.putExtra("bean", new QuickBean(mVipUrl));
                owner.owner.startActivityForResult(mVipIntent, 3);
            }
        } catch (Exception e) {
            ToastUtil.showToast(owner.owner.activity, e.getMessage());
        }

    }
}
