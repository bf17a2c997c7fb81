/*
 * Runs on the looper it is given, and on message code 1 stores the logged-in user's id, nick and
 * avatar from the message's UserInfo, together with the activity's deviceId, into app preferences.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.PrefsHolder;

class UnionLoginHandler extends Handler {
    final MainTabActivity activity;

    UnionLoginHandler(MainTabActivity mainTabActivity, Looper looper) {
        super(looper);
        this.activity = mainTabActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Other codes are ignored. The obj is cast without a check, so a code-1 message must carry
        // a UserInfo. apply() writes all four keys in one edit, but asynchronously.
        if (message.what == 1) {
            UserInfo userInfo = (UserInfo) message.obj;
            SharedPreferences.Editor appPrefsEdit = PrefsHolder.appPrefs.edit();
            appPrefsEdit.putString("union_login_user_userid", userInfo.userId);
            appPrefsEdit.putString("union_login_user_nick", userInfo.nick);
            appPrefsEdit.putString("union_login_user_avatar", userInfo.avatar);
            appPrefsEdit.putString("union_login_deviceId", this.activity.deviceId);
            appPrefsEdit.apply();
        }
    }
}
