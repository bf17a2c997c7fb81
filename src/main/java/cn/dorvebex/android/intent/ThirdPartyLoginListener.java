/*
 * Receives ShareSDK results for one login attempt. It holds the context for toasts, and the source
 * and callback for the helper. Each callback acts on the result only when the action code is 8.
 * Success forwards the platform's user id and profile to ThirdPartyLoginHelper unless the platform
 * is QZone; an error clears a still-valid authorization; a cancel only shows a toast.
 */
package cn.dorvebex.android.intent;

import android.content.Context;
import android.os.Message;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.TextRecord;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

/**
 * 第三方登录回调监听
 */
final class ThirdPartyLoginListener implements PlatformActionListener {
    final Context context;
    final String source;
    final TextRecord callback;

    ThirdPartyLoginListener(Context context,
                            String source,
                            TextRecord callback) {
        this.context = context;
        this.source = source;
        this.callback = callback;
    }

    //取消登录授权后调用
    @Override
    public void onCancel(Platform platform, int i) {
        // Cancels with any other action code are ignored without a toast.
        if (i == 8) {
            ToastUtil.showToast(context, this.context.getString(R.string.text_cancel_third_party_login));
        }
    }

    //成功登录授权后调用
    @Override
    public void onComplete(Platform platform, int i,
                           HashMap<String, Object> hashMap) {
        if (i == 8) {
            Message localMessage = new Message();
            localMessage.what = 5;
            localMessage.obj = new Object[]{platform, hashMap};
            ToastUtil.showToast(context, this.context.getString(R.string.text_success_third_party_login));

            // QZone results still show the success toast but start no login task.
            if (!QZone.NAME.equals(platform.getName())) {
                ThirdPartyLoginHelper.handleThirdPartyLogin(
                    this.context,
                    platform.getName(),
                    platform.getDb().getUserId(),
                    hashMap,
                    this.source,
                    this.callback);
            }
        }
    }

    //失败登录授权后调用
    @Override
    public void onError(Platform platform, int i,
                        Throwable throwable) {
        if (i == 8) {
            // Clears a still-valid authorization so that a later attempt authorizes again instead
            // of reusing it.
            if (platform != null && platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            ToastUtil.showToast(context, this.context.getString(R.string.text_error_third_party_login));
        }
        // The stack trace is printed for every action code, even when no toast was shown. A null
        // throwable would throw here.
        throwable.printStackTrace();
    }
}
