/*
 * Callback for the quick-login SDK's phone number prefetch, created by LoginHelper.loginIntent. A
 * failed prefetch sends the user to the regular login page with the extras the caller prepared. A
 * successful one continues to one-pass login with the QuickLogin instance cached in LoginHelper.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.account.activity.AccountLoginActivity;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

final class MobileNumberListener extends QuickLoginPreMobileListener {

    final Context context;
    final Bundle extras;
    final Activity activity;

    MobileNumberListener(Context context, Bundle extras, Activity activity) {

        this.context = context;
        this.extras = extras;
        this.activity = activity;
    }

    /**
     * 预取号失败时，不需要检测环境是否安装，直接走登录框
     */
    @Override
    public void onGetMobileNumberError(String vendor, String code) {

        // 预取号失败，正常跳转到登录页
        Intent intent = new Intent(context, AccountLoginActivity.class);
        // The extras already hold login_from, the event source and any deep-link record, which is
        // how they reach the login page.
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 2);

        // The current activity is finished right after launching, so the started page replaces it.
        activity.finish();
    }

    /**
     * 当预取号成功时，当前环境支持一键登录
     */
    @Override
    public void onGetMobileNumberSuccess(String s, String vendor) {

        // Reads the static field rather than holding its own reference. startOnePass does nothing
        // if that field is still null.
        LoginHelper.startOnePass(LoginHelper.quickLogin, context);
    }
}
