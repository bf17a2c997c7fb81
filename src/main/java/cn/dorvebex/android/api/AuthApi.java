/*
 * Wraps the account-login HTTP endpoints. Each static method checks only the arguments it treats
 * as required, fills a fresh HashMap of form fields and hands it to HttpUtil, then returns the
 * server's raw response string for the caller to parse. The URL fields are joined from the host
 * string once, when the class is initialised, so reassigning dorvebexBaseUrl later only affects
 * unionLogin, which builds its URL at call time. Every method except thirdRegBind and showToast
 * goes through a cookie-carrying HttpUtil helper with BaseApi.getUserId(). No method keeps state
 * between calls.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.model.UserExtra;
import cn.dorvebex.android.common.util.Base64Encoder;
import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 用户认证相关的api
 */
public class AuthApi extends BaseApi {

    /**
     * Tag used by Log.e in thirdBindInfo and thirdRegBind when a request fails.
     */
    private static final String logTag = "cn.dorvebex.android.b.z";

    /**
     * Host that the URL fields below are built from; the static initialisers read it once, in
     * declaration order.
     */
    private static String dorvebexBaseUrl = "https://www.health-portal.example";

    private static String getAccessUrl = dorvebexBaseUrl + "/api/auth/get_access";
    private static String userAccessAppUrl = dorvebexBaseUrl + "/api/auth/user_access_app";

    private static String thirdLoginUrl = dorvebexBaseUrl + "/api/auth/third_login";

    private static String thirdBindUrl = dorvebexBaseUrl + "/api/auth/third_bind";

    private static String thirdRegBindUrl = dorvebexBaseUrl + "/api/auth/third_reg_bind";
    private static String thirdBindInfoUrl = dorvebexBaseUrl + "/api/auth/third_bind_info";
    private static String thirdUnbindUrl = dorvebexBaseUrl + "/api/auth/third_unbind";

    // 快速登录信息
    private static String quickLoginInfoUrl = dorvebexBaseUrl + "/api/auth/get_quick_login_info";
    // 快速登录
    private static String quickLoginUrl = dorvebexBaseUrl + "/api/auth/quick_login";

    /**
     * 登陆
     *
     * @param uid      用户名
     * @param password 密码
     * @throws Exception
     */
    public static String login(String uid,
                               String password,
                               String vid,
                               String app_name) throws Exception {
        // Only uid and password are checked; vid and app_name go into the map unchecked, even when
        // null.
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(password)) {
            throw new Exception("参数错误！");
        }
        // 对密码进行一次base64编码
        String passwordBase64 = Base64Encoder.encodeBase64(password);
        // 接口传递参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // The server gets the Base64 form of the password under the key passwd, not the text as
        // typed.
        params.put("passwd", passwordBase64);
        params.put("vid", vid);
        params.put("app_name", app_name);
        params.put("type", "android");
        // Sent through the POST helper with the user-id cookie argument; the raw body is returned
        // unchanged.
        return HttpUtil.postWithCookie(getAccessUrl, params, BaseApi.getUserId());
    }

    public static String thirdLogin(String vid,
                                    String authType,
                                    String unionId,
                                    String appName) throws Exception {
        // As in login, only the two identity fields are required; vid and appName are passed
        // through as given.
        if (TextUtils.isEmpty(authType)
                || TextUtils.isEmpty(unionId)) {
            throw new Exception("参数错误！");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_type", authType);
        params.put("unionid", unionId);
        params.put("vid", vid);
        params.put("app_name", appName);
        params.put("type", "android");
        // Unlike login, this goes out through the GET helper rather than POST.
        return HttpUtil.getWithParamsAndCookie(thirdLoginUrl, params, BaseApi.getUserId());
    }

    public static String quickLoginInfo(String vid) throws Exception {
        // vid is required here, while the app name comes from the inherited APP_NAME rather than a
        // parameter.
        if (TextUtils.isEmpty(vid)) {
            throw new Exception("参数错误！");
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(quickLoginInfoUrl, params, BaseApi.getUserId());
    }

    /**
     * 用access_token换取userid和token，access_token为空时返回null
     *
     * @param accessToken
     * @throws Exception
     */
    public static String userAccess(String accessToken) throws Exception {
        // An empty or null token returns null without any request, so callers must handle a null
        // result as well as exceptions.
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", accessToken);

        return HttpUtil.getWithParamsAndCookie(userAccessAppUrl, params, BaseApi.getUserId());
    }

    /**
     * No argument check; a failure is logged under logTag and the same exception is rethrown, so
     * the caller still sees it.
     */
    public static String thirdBindInfo(String accessToken) throws Exception{
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", accessToken);
            return HttpUtil.postWithCookie(thirdBindInfoUrl, params, BaseApi.getUserId());
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * No validation: token, auth_type and unionid are sent exactly as passed.
     */
    public static String thirdUnbind(String accessToken, String auth_type, String unionid) throws Exception{
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", accessToken);
        params.put("auth_type", auth_type);
        params.put("unionid", unionid);
        return HttpUtil.postWithCookie(thirdUnbindUrl, params, BaseApi.getUserId());
    }

    public static String thirdBind(String accessToken,
                                   String vid,
                                   UserExtra userExtra,
                                   String appName) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", accessToken);
        params.put("vid", vid);
        // userExtra must be non-null, since it is read here. Its fields are mapped as follows:
        // name becomes auth_type, phone becomes unionid, hospital becomes wechat_id, department
        // becomes wechat_name and jobTitle becomes third_nick.
        params.put("auth_type", userExtra.name);
        params.put("unionid", userExtra.phone);
        // 微信
        if (!TextUtils.isEmpty(userExtra.hospital)) {
            params.put("wechat_id", userExtra.hospital);
        }
        // 微信名称
        if (!TextUtils.isEmpty(userExtra.department)) {
            params.put("wechat_name", userExtra.department);
        }
        // Optional fields are added only when non-empty, so the server sees a missing key rather
        // than an empty string.
        if (!TextUtils.isEmpty(userExtra.jobTitle)) {
            params.put("third_nick", userExtra.jobTitle);
        }

        params.put("app_name", appName);
        params.put("type", "android");
        return HttpUtil.postWithCookie(thirdBindUrl, params, BaseApi.getUserId());
    }


    /**
     * Same required vid and APP_NAME as quickLoginInfo, plus type=android, posted to the
     * quick_login endpoint.
     */
    public static String quickLogin(String vid) throws Exception {
        if (TextUtils.isEmpty(vid)) {
            throw new Exception("参数错误！");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("type", "android");
        params.put("app_name", APP_NAME);

        return HttpUtil.postWithCookie(quickLoginUrl, params, BaseApi.getUserId());
    }
    //qq快速登陆
    public static String showToast(String accessToken) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        // unionid is put as the Integer 1, not a string.
        params.put("unionid", 1);
        // Plain GET helper to the QQ OAuth me endpoint, with no user-id cookie argument.
        return HttpUtil.getWithParams("https://graph.qq.com/oauth2.0/me",  params);
    }

    /**
     * 第三方绑定新注册账号
     *
     * @throws Exception
     */
    public static String thirdRegBind(String vid,
                                      UserExtra userExtra,
                                      String mobile,
                                      String password,
                                      String mobileCode,
                                      String appName) throws Exception {

        // Only mobile and password are checked; mobileCode, vid and appName may be empty.
        if (TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(password)) {
            throw new Exception("参数错误！");
        }
        // The try covers only map building and the request, so the parameter exception above is
        // thrown without being logged.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("vid", vid);
            params.put("app_name", appName);
            params.put("type", "android");
            params.put("auth_type", userExtra.name);
            params.put("unionid", userExtra.phone);
            //微信
            if (!TextUtils.isEmpty(userExtra.hospital)) {
                params.put("wechat_id", userExtra.hospital);
            }
            //微信名称
            if (!TextUtils.isEmpty(userExtra.department)) {
                params.put("wechat_name", userExtra.department);
            }

            // third_nick is always put here, even when jobTitle is null or empty, unlike
            // thirdBind, which skips it.
            params.put("third_nick", userExtra.jobTitle);

            params.put("mobile", mobile);
            params.put("mobilecode", mobileCode);
            // The password is sent as passed, without the Base64 step that login applies.
            params.put("password", password);
            params.put("reg_type", "app");

            // Uses postWithParams, so no BaseApi.getUserId() cookie argument is passed for
            // registration.
            return HttpUtil.postWithParams(thirdRegBindUrl, params);
        } catch (Exception e){
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 联合登录（设置页），vid为设备标识
     */
    public static String unionLogin(String vid) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vid", vid);
        params.put("app_name", APP_NAME);
        params.put("type", "android");
        // The URL is concatenated on each call instead of being held in a static field.
        return HttpUtil.postWithCookie(dorvebexBaseUrl + "/api/auth/union_login", params, BaseApi.getUserId());
    }
}
