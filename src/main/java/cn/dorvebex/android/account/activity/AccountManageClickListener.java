/*
 * Routes taps on the account-management screen's phone, WeChat and password rows to the next step,
 * using binding state kept on AccountManageActivity. The phone row opens either the mobile editor
 * or a web authorization page. The WeChat row either starts ShareSDK authorization or shows an
 * unbind confirmation, whose dialog AccountManageDismissListener later closes. The password row
 * opens the password screen.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountManageClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountManageClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_layout:
                Intent intent;
                // A mobileBindStatus of 0 opens the mobile editor with the current number and type
                // "gift_bind"; any other value opens the authorization page.
                if (activity.mobileBindStatus == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", activity.mobile);
                    bundle.putString("type", "gift_bind");
                    intent = new Intent(activity.context, UserMobileEditActivity.class);
                    intent.putExtras(bundle);
                } else {
                    String url = GiftApi.authUrl;
                    if (!TextUtils.isEmpty(activity.userToken)) {
                        // The separator is chosen so the token becomes a new parameter: for an
                        // authUrl with no "?", this yields
                        // authUrl?token=T&source=ymt_app&app_name=...&from_spread=accountManage.
                        // With an empty token the URL is passed on unchanged.
                        if (url.contains("?")) {
                            url = url + "&";
                        } else {
                            url = url + "?";
                        }

                        url = url + "token=" + activity.userToken;
                        url = url + "&source=ymt_app";
                        url = url + "&app_name=" + BaseApi.APP_NAME;
                        url = url + "&from_spread=accountManage";
                    }

                    intent = UrlIntentResolver.resolveUrlIntent(activity.context, null, null, url, null, "");
                }

                // Both branches share request code 999, which the activity's result handling must
                // match.
                activity.startActivityForResult(intent, 999);
                break;
            case R.id.bind_wechat_layout:
                Platform plat1;
                // With no unionId, authorization is requested; otherwise the dialog is kept on
                // activity.confirmDialog so the dismiss listener can close it.
                if (TextUtils.isEmpty(activity.unionId)) {
                    plat1 = ShareSDK.getPlatform(Wechat.NAME);
                    activity.authorize(plat1);
                } else {
                    activity.confirmDialog = activity.showConfirmDialog("取消微信帐户绑定", "wechat");
                    activity.confirmDialog.show();
                }
                break;
            case R.id.modify_pwd_layout:
                intent = new Intent(activity.context, UserPwdUpdActivity.class);
                activity.startActivity(intent);
                break;
        }

        // Runs after the switch for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
