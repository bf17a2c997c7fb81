/*
 * Base for the api classes. It holds the shared hosts and app name, reports the signed-in user id
 * used as the cookie uid, and offers a few home and stats calls. The params, get and post helpers
 * let subclasses pass key/value pairs as varargs: params pairs them and appends app_name, get
 * URL-encodes String values first, and both send through HttpUtil with getUserId.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import java.util.HashMap;

/**
 * api基类：公共地址、应用名和当前用户
 */
public class BaseApi {

    public static final String APP_NAME = AppConstants.appName;

    /**
     * 接口根地址（默认分支）
     */
    protected static final String API_ROOT = "https://api.clinic-portal.example";

    private static final String mBaseUrl = "https://m.clinic-portal.example";

    // 签到
    public static String signinUrl = mBaseUrl + "/signin/";
    // 知识库
    public static String knowledgeUrl = mBaseUrl + "/knowledge/";
    // 病例库首页
    public static String casebookIndexUrl = mBaseUrl + "/casebook/index";
    // e脉播
    public static String classUrl = mBaseUrl + "/class/";

    private static final String startPageUrl = API_ROOT + "/stat/start_page";
    private static final String uploadFileUrl = API_ROOT + "/upload/file";
    private static final String moduleListUrl = API_ROOT + "/home/module_list";
    private static final String recommendListUrl = API_ROOT + "/home/recommend_list";
    private static final String homeModulesUrl = API_ROOT + "/home/modules";
    private static final String specialColumnsUrl = API_ROOT + "/home/special_columns";

    /**
     * 当前登录用户id，未登录为"0"；用作请求cookie的uid
     */
    public static String getUserId() {
        // Guards against userPrefs being null and returns the same "0" as a missing key.
        if (PrefsHolder.userPrefs == null) {
            return "0";
        }
        return PrefsHolder.userPrefs.getString("user_id", "0");
    }

    /**
     * 启动访问记录
     */
    public static String getStartPage(String category, String action, String label) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("action", action);
        params.put("label", label);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(startPageUrl, params, getUserId());
    }

    /**
     * 上传文件（图片）
     */
    public static String uploadFile(String token, String filePath) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        // Sends filePath as the "file" field along with the token and app name; the other optional
        // slots of uploadFiles are left null.
        return HttpUtil.uploadFiles(uploadFileUrl, params, filePath, null, null, "file", null, null);
    }

    public static String getModuleList(String token, String appVersion) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_version", appVersion);
        return HttpUtil.getWithParamsAndCookie(moduleListUrl, params, getUserId());
    }

    /**
     * userid is the caller's int and is separate from the uid cookie that getUserId supplies.
     */
    public static String getRecommendList(int userId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        return HttpUtil.getWithParamsAndCookie(recommendListUrl, params, getUserId());
    }

    public static String getHomeModules(String token, String appVersion) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_version", appVersion);
        return HttpUtil.getWithParamsAndCookie(homeModulesUrl, params, getUserId());
    }

    public static String getSpecialColumns(int userId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        return HttpUtil.getWithParamsAndCookie(specialColumnsUrl, params, getUserId());
    }

    /**
     * Pairs the arguments as key, value, key, value. The i + 1 bound drops a trailing key with no
     * value, e.g. ("a",1,"b") gives {a=1}. Keys must be Strings or the cast throws
     * ClassCastException. app_name is put last, so it replaces any app_name passed in.
     */
    protected static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        params.put("app_name", APP_NAME);
        return params;
    }

    /** Text values go into the query URL-encoded (a device_info such as "... Android 15" holds spaces). */
    protected static String get(String url, Object... keyValues) throws Exception {
        // Starts at 1 and steps by 2, so only values are encoded, never keys. The array is changed
        // in place before params pairs it. Non-String values such as numbers pass through
        // unencoded.
        for (int i = 1; i < keyValues.length; i += 2) {
            if (keyValues[i] instanceof String) {
                keyValues[i] = java.net.URLEncoder.encode((String) keyValues[i], "utf-8");
            }
        }
        return HttpUtil.getWithParamsAndCookie(url, params(keyValues), getUserId());
    }

    /**
     * Values go into the POST body as given, without the encoding that get applies.
     */
    protected static String post(String url, Object... keyValues) throws Exception {
        return HttpUtil.postWithCookie(url, params(keyValues), getUserId());
    }
}
