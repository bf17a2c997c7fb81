/*
 * Opens the help centre page in a QuickWebLoader screen when either register-help view on the
 * login page is tapped, adding the saved user token to the URL when one exists.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 在 QuickWebLoader 中打开帮助页面，已登录时在 URL 上附带 token。 */
class QuickWebOpenClickListener implements View.OnClickListener {
    final AccountLoginActivity loginActivity;
    QuickWebOpenClickListener(AccountLoginActivity loginActivity) { this.loginActivity = loginActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Both 注册帮助 links (code and password login) open the same help page. Any other id is only tracked.
            case R.id.login_tv_register:
            case R.id.register: {
                String quickUrl = HelpApi.helpCenterAppUrl;
                // The "" default makes a missing token act like a logged-out user, so no token
                // parameter is added.
                String token = PrefsHolder.userPrefs.getString("user_token", "");
                // The separator follows the existing query: a URL without "?" gains "?token=abc",
                // one that already has a query gains "&token=abc".
                if (!TextUtils.isEmpty(token))
                    quickUrl += (!quickUrl.contains("?") ? "?token=" : "&token=") + token;
                Intent i = new Intent(loginActivity.appContext, QuickWebLoader.class);
                // The URL reaches QuickWebLoader wrapped in a QuickBean under the "bean" extra
                // key.
                i.putExtra("bean", new QuickBean(quickUrl));
                loginActivity.startActivity(i);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
