/*
 * Supports server-branch probing and privacy-policy checks. pingServer probes a candidate base
 * URL, getApiRecord reports a failed base URL together with the retry count and network type, and
 * getPrivacyDetail fetches the policy for the locally stored version. Every request adds APP_NAME
 * and passes the current user id as the cookie argument.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 服务器分支、隐私政策相关的api
 */
public class ServerApi extends BaseApi {

    private static final String privacyDetailUrl = API_ROOT + "/privacy/detail";
    // 分支探测：基于待探测的分支地址拼接
    private static final String pingPath = "/ping";
    private static final String apiRecordUrl = API_ROOT + "/server/api_record";

    /**
     * 隐私政策版本与内容
     *
     * @param version    本地存储的隐私政策版本，首次为空
     * @param appVersion app版本名
     */
    public static String getPrivacyDetail(String version, String appVersion) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The version is put as given, including the empty value used on first launch.
        params.put("version", version);
        params.put("app_version", appVersion);
        params.put("device_type", "android");
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(privacyDetailUrl, params, getUserId());
    }

    /**
     * 探测请求分支是否可用
     */
    public static String pingServer(String baseUrl) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_name", APP_NAME);
        // The ping path is appended to the caller's baseUrl rather than to API_ROOT, so any
        // candidate branch can be probed. A base ending in "/" yields "//ping".
        return HttpUtil.getWithParamsAndCookie(baseUrl + pingPath, params, getUserId());
    }

    /**
     * 上报探测失败的分支，取得另一个分支地址（data.base_url）
     */
    public static String getApiRecord(int retryCount, long userId, String networkType, String baseUrl) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("retry", retryCount);
        // An id of 0 or below leaves the userid key out entirely; for example, userId 0 sends only
        // retry, network, base_url and app_name.
        if (userId > 0) {
            params.put("userid", userId);
        }
        params.put("network", networkType);
        params.put("base_url", baseUrl);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(apiRecordUrl, params, getUserId());
    }
}
