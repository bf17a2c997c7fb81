/*
 * Binds and unbinds third-party accounts by posting to a separate auth host. The binding-state and
 * QQ union id queries are forwarded to AuthApi.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.core.model.BindInfo;

import java.util.HashMap;

/**
 * 账号绑定（微信、QQ）相关的api
 */
public class BindingApi extends BaseApi {

    private static final String authBaseUrl = "https://www.health-portal.example/api/auth/";

    // 绑定状态
    public static String getBindingState(String token) throws Exception {
        return AuthApi.thirdBindInfo(token);
    }

    // QQ unionid
    public static String getQqUnionId(String accessToken) throws Exception {
        return AuthApi.showToast(accessToken);
    }

    /**
     * Maps BindInfo fields to the server's names: authType to auth_type, uid to unionid and
     * nickname to third_nick. type is fixed to "android".
     */
    public static String bindAccount(String token, String vid, BindInfo bindInfo, String appId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("vid", vid);
        params.put("auth_type", bindInfo.authType);
        params.put("unionid", bindInfo.uid);
        params.put("third_nick", bindInfo.nickname);
        if (bindInfo.appId != null) {
            params.put("appid", appId);
        }
        params.put("app_name", APP_NAME);
        params.put("type", "android");
        return HttpUtil.postWithCookie(authBaseUrl + "third_bind", params, getUserId());
    }

    /**
     * Takes the auth type as a plain string rather than a BindInfo; vid is sent the same way as in
     * bindAccount.
     */
    public static String unbindAccount(String token, String authType, String vid) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("auth_type", authType);
        params.put("vid", vid);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(authBaseUrl + "third_unbind", params, getUserId());
    }
}
