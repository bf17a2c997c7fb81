/*
 * Handles taps on the binding screen's rows: the password row opens UserPasswdUpdateActivity, and
 * any other row is treated as the WeChat row. A non-empty mUnionId counts as already bound and
 * shows the unbind dialog; otherwise WeChat user info is requested through ShareSDK so binding can
 * follow. Every branch ends with the same click-tracking call.
 */
package cn.dorvebex.android.account.activity.binding;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 密码一栏打开修改密码；微信一栏已绑定时询问解绑，未绑定时请求微信授权后绑定。 */
class BindingClickListener implements View.OnClickListener {
    final UserBindingTypeActivity activity;

    BindingClickListener(UserBindingTypeActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.layout_passwd_state) {
            activity.startActivity(new Intent(activity, UserPasswdUpdateActivity.class));
        } else if (!TextUtils.isEmpty(activity.mUnionId)) {
            activity.createUnbindDialog("确定解除微信绑定？", "wechat").show();
        } else {
            activity.requestUserInfo(ShareSDK.getPlatform(Wechat.NAME));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
