/*
 * Reacts to the result of pre-fetching the phone's mobile number on the user-info page. A failure
 * falls back to the manual mobile edit screen in bind mode, and a success hands the stored user
 * info to the page's one-pass login.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;
import cn.dorvebex.android.model.UserInfo;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

/*
 * 用户信息页面的预取号结果监听器
 */
class BindMobilePreListener extends QuickLoginPreMobileListener {
    final UserInfoActivity userInfoActivity;
    final Context context;
    final UserInfo loginInfo;

    BindMobilePreListener(UserInfoActivity userInfoActivity, Context context, UserInfo loginInfo) {
        this.userInfoActivity = userInfoActivity;
        this.context = context;
        this.loginInfo = loginInfo;
    }

    @Override
    public void onGetMobileNumberError(String s, String s1) {
        // Both callback strings are ignored. The edit screen is prefilled with the account's
        // current mobile, and its result returns to the page under request code 6.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", loginInfo.mobile);
        bundle.putString("type", "bind");
        Intent intent = new Intent(userInfoActivity.hostActivity, UserMobileEditActivity.class);
        intent.putExtras(bundle);
        userInfoActivity.startActivityForResult(intent, 6);
    }

    @Override
    public void onGetMobileNumberSuccess(String s, String s1) {
        userInfoActivity.onePassLogin(context, loginInfo);
    }
}
