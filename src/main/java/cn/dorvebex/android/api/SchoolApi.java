/*
 * Fetches the home notice and the recommended class, and cancels that recommendation. All three
 * requests use the same token-plus-app-name parameter map and pass the current user id as the
 * cookie argument. The two reads go through HttpUtil.getWithParamsAndCookie, and the cancel goes
 * through postWithCookie.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * e脉播课程推荐、公告相关的api
 */
public class SchoolApi extends BaseApi {

    private static String schoolBaseUrl = API_ROOT + "/school/";
    // 首页公告
    private static final String noticeUrl = schoolBaseUrl + "notice";
    // 推荐课程
    private static final String recommendClassUrl = schoolBaseUrl + "recommend_class";
    private static final String cancelRecommendClassUrl = schoolBaseUrl + "cancel_recommend_class";

    public static String getNotice(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The token is put even when it is null; NewsApi, by contrast, omits a null token.
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(noticeUrl, params, getUserId());
    }

    public static String getRecommendClass(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(recommendClassUrl, params, getUserId());
    }

    public static String cancelRecommendClass(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        // Unlike the two reads, the cancel request is sent through postWithCookie.
        return HttpUtil.postWithCookie(cancelRecommendClassUrl, params, getUserId());
    }
}
