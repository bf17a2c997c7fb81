/*
 * Builds request parameter maps for the promotion endpoints and returns each raw response string
 * from HttpUtil. Cover icons and counter logs use one host, while ad listing, click and show
 * reporting live under the inherited API_ROOT. getAdList and getAdListV2 differ in endpoint, in
 * how an empty user id is treated and in add_log_flg. The trailing six- and seven-argument methods
 * all delegate to the five-argument getAdList. No state is kept between calls.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 推广联盟相关的api
 */
public class PromotionApi extends BaseApi {

    /**
     * Ends with a slash, so endpoint names are appended directly.
     */
    private static String baseUrl = "https://promotion.health-portal.example/";

    /**
     * API_ROOT is inherited from BaseApi and read once, when this class is initialised.
     */
    private static String apiBaseUrl = API_ROOT + "/promotion-api/";
    //小图标、GIF
    private static final String coverUrl = baseUrl + "getcover";
    //计数器
    private static final String addLogUrl = baseUrl + "addlog";
    //广告列表
    private static final String adListUrl = apiBaseUrl + "adlist";

    /**
     * Endpoint used only by getAdListV2.
     */
    private static final String adListV2Url = apiBaseUrl + "adlistv2";
    //广告点击统计
    private static final String adClickUrl = apiBaseUrl + "adclick";
    //广告曝光
    private static final String adShowUrl = apiBaseUrl + "adshow";

    /**
     * get	    getcover	    用于获取APP会话界面的图标/GIF
     */
    public static String getCover(Long userId, String appName) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_name", appName);
        params.put("device_type", "android");
        params.put("is_need_mini", "Y");
        // The null check comes first so the Long is never unboxed when null. For example, null or
        // 0 leaves userid out, while 42 sends userid=42.
        if (userId != null && userId > 0) {
            params.put("userid", userId);
        }
        return HttpUtil.getWithParamsAndCookie(coverUrl, params, BaseApi.getUserId());
    }

    public static String getAdListV2(String place, String branch, String userId, int start,int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("place", place);
        if (!TextUtils.isEmpty(branch)) {
            params.put("branch", branch);
        }
        // Here an empty string also omits userid; getAdList omits it only for null, so "" is sent
        // there.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        // start and number are always sent, including 0.
        params.put("start", start);
        params.put("number", number);
        // 广告曝光统计
        params.put("add_log_flg", "Y");
        params.put("device_type", "android");
        params.put("app_name", APP_NAME);
        // The fixed fields match getAdList except add_log_flg, which is Y here and N there.
        params.put("is_need_mini", "Y");
        return HttpUtil.postWithCookie(adListV2Url, params, BaseApi.getUserId());
    }

    /**
     * 计数器统计
     *
     * @param userId 用户id
     * @throws Exception
     */
    public static String addLog(long userId, int coverId, String appName,String action) throws Exception {

        HashMap<String, Object> params = new HashMap<>();
        // A userId of 0 or below leaves userid out; coverId, action and appName are always sent.
        if (userId > 0) {
            params.put("userid", userId);
        }
        params.put("cover_id", coverId);
        params.put("action_type", action);
        params.put("client_type", "android");
        params.put("app_name", appName);

        // Sent through the GET helper with the user-id cookie argument.
        return HttpUtil.getWithParamsAndCookie(addLogUrl, params, BaseApi.getUserId());
    }


    /**
     * 获取广告列表
     */
    public static String getAdList(String place, String branch, String userId, int start,int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("place", place);
        if (!TextUtils.isEmpty(branch)) {
            params.put("branch", branch);
        }
        // Only null is skipped, so an empty userId is still sent as userid="".
        if (userId != null) {
            params.put("userid", userId);
        }
        params.put("start", start);
        params.put("number", number);
        // 广告曝光统计
        params.put("add_log_flg", "N");
        params.put("device_type", "android");
        params.put("app_name", APP_NAME);
        params.put("is_need_mini", "Y");
        return HttpUtil.postWithCookie(adListUrl, params, BaseApi.getUserId());
    }

    /**
     * 广告点击统计
     *
     * @param urlTo    跳转地址
     * @param placeId  广告位id
     * @param advertId 广告id
     * @param branch   分支(支点)
     * @param userId   用户id
     * @param token    用户token
     * @throws Exception
     */
    public static String adClick(String urlTo, long placeId, long advertId, int branch, String userId, String token) throws Exception {

        // Every argument is sent as given, including null userId or token; is_redirect_flg is
        // fixed to N.
        HashMap<String, Object> params = new HashMap<>();
        params.put("url_to", urlTo);
        params.put("place_id", placeId);
        params.put("advert_id", advertId);
        params.put("branch", branch);
        params.put("userid", userId);
        params.put("user_token", token);
        params.put("is_redirect_flg", "N");
        params.put("app_name", APP_NAME);
        // Sent through the GET helper to the click-count endpoint.
        return HttpUtil.getWithParamsAndCookie(adClickUrl, params, BaseApi.getUserId());
    }

    /**
     * 增加广告展现次数
     *
     * @param advertId 广告id
     * @param placeId  广告位id
     * @param branch   分支(支点)
     * @param userId   用户id
     * @throws Exception
     */
    public static String adShow(long advertId, long placeId, int branch, String userId) throws Exception {
        // Like adClick but without url_to, a token or a redirect flag.
        HashMap<String, Object> params = new HashMap<>();
        params.put("advert_id", advertId);
        params.put("place_id", placeId);
        params.put("branch", branch);
        params.put("userid", userId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(adShowUrl, params, BaseApi.getUserId());
    }

    // Other names callers use for getAdList. The extra trailing values (app name, network type,
    // client info) are not sent: the request already carries device_type and app_name.
    public static String getAdList(String place, String branch, String userId, int start, int number, String appName) throws Exception {
        return getAdList(place, branch, userId, start, number);
    }

    public static String getPromotionList(String place, String branch, String userId, int start, int number, String appName) throws Exception {
        return getAdList(place, branch, userId, start, number);
    }

    public static String getPromotionAds(String place, String branch, String userId, int start, int number, String networkType, String clientInfo) throws Exception {
        return getAdList(place, branch, userId, start, number);
    }

    public static String getPromotionAdList(String place, String branch, String userId, int start, int number, String networkType, String clientInfo) throws Exception {
        return getAdList(place, branch, userId, start, number);
    }

    public static String fetchPromotionAds(String place, String branch, String userId, int start, int number, String keyword, String deviceId) throws Exception {
        return getAdList(place, branch, userId, start, number);
    }
}
