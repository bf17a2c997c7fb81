/*
 * Runs third-party login through ShareSDK. authorize registers a ThirdPartyLoginListener and
 * requests the user's profile. That listener later calls handleThirdPartyLogin, which maps the
 * returned profile onto a UserExtra and starts ThirdPartyLoginTask with the source, the user agent
 * and the callback.
 */
package cn.dorvebex.android.intent;

import android.content.Context;
import android.text.TextUtils;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.model.UserExtra;
import cn.dorvebex.android.login.task.ThirdPartyLoginTask;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 第三方登录工具类
 */
public class ThirdPartyLoginHelper {

    /**
     * 第三方授权方式
     */
    public static void authorize(Context context,
                                 Platform platform,
                                 String source,
                                 TextRecord callback) {
        // A null platform makes authorize do nothing, and the callback is never reached.
        if (platform == null) {
            return;
        }
        // The listener is registered before showUser, because the profile result is delivered to
        // it.
        platform.setPlatformActionListener(new ThirdPartyLoginListener(context, source, callback));
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * 处理获取到的第三方信息
     * @param platformName 平台名称
     * @param openId openid
     * @param userInfo 平台返回的用户信息
     */
    public static void handleThirdPartyLogin(Context context,
                                             String platformName,
                                             String openId,
                                             HashMap<String, Object> userInfo,
                                             String source,
                                             TextRecord callback) {
        // A missing openId or profile drops the login silently, with no task and no callback.
        if (TextUtils.isEmpty(openId) || userInfo == null) {
            return;
        }
        // platformName must be non-null, since toLowerCase would throw otherwise. For example,
        // "Wechat" becomes "wechat" and is sent as user.name.
        String platformKey = platformName.toLowerCase();
        String unionId = (String)userInfo.get("unionid");
        /**
         * 有unionid时优先使用unionid
         */
        if(!TextUtils.isEmpty(unionId)) {
            openId = unionId;
        }
        if (!TextUtils.isEmpty(openId)) {
            UserExtra user = new UserExtra();
            // UserExtra fields carry login data here. name holds the platform key, phone the id,
            // jobTitle the nickname, remark the avatar URL, and department the app name for Wechat
            // only.
            user.name = platformKey;
            user.phone = openId;
            user.jobTitle = (String)userInfo.get("nickname");
            // remark stays null when the key is absent. A non-String value under this key, or
            // under unionid or nickname, throws ClassCastException.
            user.remark = userInfo.containsKey("headimgurl")  ? (String)userInfo.get("headimgurl") : null;
            // This compares the original, not lowercased, platform name.
            if (Wechat.NAME.equals(platformName)) {
                user.department = AppConstants.appName;
            }
            String deviceName = NetworkUtil.getUserAgent(context);
            new ThirdPartyLoginTask(context, source, deviceName, user, callback).execute();
        }
    }

}
